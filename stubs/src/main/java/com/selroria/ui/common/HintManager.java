// Stands in for the host program's UI framework: the guide that points out screen parts to new users.
package com.selroria.ui.common;

import com.selroria.ui.panel.PanelContribution;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;

/**
 * The program's hint manager, installed on the main window. When the user reaches a step, each
 * hint added for the step is shown once, as a balloon at the point each panel contribution gives
 * for that step.
 */
public class HintManager implements IHintManager {

	private static HintManager instance;

	private final Shell shell;

	private final Map<HintStatus, List<String>> hints = new EnumMap<HintStatus, List<String>>(HintStatus.class);

	private final List<PanelContribution> contributions = new ArrayList<PanelContribution>();

	private HintManager(Shell shell) {
		this.shell = shell;
	}

	/**
	 * Installs the hint manager on the main window.
	 */
	public static synchronized HintManager install(Shell shell) {
		instance = new HintManager(shell);
		return instance;
	}

	/**
	 * @throws IHintManagerNotFoundException when none is installed
	 */
	public static synchronized IHintManager getInstance() throws IHintManagerNotFoundException {
		if (instance == null) {
			throw new IHintManagerNotFoundException("No hint manager is installed");
		}
		return instance;
	}

	public synchronized void addHint(HintStatus status, String text) {
		List<String> texts = hints.get(status);
		if (texts == null) {
			texts = new ArrayList<String>();
			hints.put(status, texts);
		}
		texts.add(text);
	}

	public synchronized void addContribution(PanelContribution contribution) {
		contributions.add(contribution);
	}

	public synchronized void removeContribution(PanelContribution contribution) {
		contributions.remove(contribution);
	}

	public void setHintStatus(final HintStatus status) {
		final List<String> texts;
		final List<PanelContribution> targets;
		synchronized (this) {
			texts = hints.remove(status);
			targets = new ArrayList<PanelContribution>(contributions);
		}
		if (texts == null || targets.isEmpty() || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (shell.isDisposed()) {
					return;
				}
				for (PanelContribution contribution : targets) {
					Point point = contribution.getHintPoint(status);
					for (String text : texts) {
						ToolTip tip = new ToolTip(shell, SWT.BALLOON | SWT.ICON_INFORMATION);
						tip.setMessage(text);
						tip.setLocation(point);
						tip.setAutoHide(true);
						tip.setVisible(true);
					}
				}
			}
		});
	}
}
