// Stands in for the host program's UI framework: the base of its dialogs.
package com.selroria.ui.common.dialog;

import com.selroria.ui.common.FormLabel;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A modal dialog: a header with title, description and error line, the content the subclass puts
 * in {@link #setContent(Composite)}, and the buttons the flags ask for. OK is enabled while
 * {@link #canFinish()} holds and calls {@link #finish()}; {@link #open()} returns
 * {@link Window#OK} after finish and {@link Window#CANCEL} otherwise.
 */
public abstract class AbstractSelroriaDialog {

	/** Flag: an OK button. */
	public static final int OK_BUTTON = 8;

	/** Flag: a Cancel button. */
	public static final int CANCEL_BUTTON = 16;

	/** Flag: a Close button, which finishes the dialog. */
	public static final int CLOSE_BUTTON = 32;

	protected final Display display;

	/** The dialog's shell while it is open. */
	public Shell shell;

	private final int flags;

	private int returnCode = Window.CANCEL;

	private Label errorLabel;

	private Button okButton;

	private Composite content;

	private int width = SWT.DEFAULT;

	private int height = SWT.DEFAULT;

	public AbstractSelroriaDialog(Display display, int flags) {
		this.display = display;
		this.flags = flags;
	}

	/**
	 * Builds the dialog, shows it and waits until it is closed.
	 */
	public int open() {
		FormToolkit toolkit = UIUtil.getToolkit();
		Shell parent = display.getActiveShell();
		int style = SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL;
		shell = parent == null ? new Shell(display, style) : new Shell(parent, style);
		shell.setText(getShellTitle() == null ? "" : getShellTitle());
		if (getImage() != null) {
			shell.setImage(getImage());
		}
		shell.setBackground(getBackgroundColor());
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);

		Composite header = toolkit.createComposite(shell);
		header.setLayout(new GridLayout(1, false));
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		if (getTitle() != null) {
			Label title = toolkit.createLabel(header, getTitle());
			title.setFont(FontUtil.getMediumBoldFont());
		}
		String description = getDescription();
		if (description != null) {
			FormText text = UIUtil.createText(header);
			text.setText(description, description.startsWith("<form>"), false);
			text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		errorLabel = toolkit.createLabel(header, "", SWT.WRAP);
		errorLabel.setForeground(display.getSystemColor(SWT.COLOR_RED));
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		content = toolkit.createComposite(shell);
		content.setLayout(new FillLayout());
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The buttons exist before the content, which may already ask to refresh them.
		createButtons(toolkit);
		setContent(content);
		refreshButtons();

		fit();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return returnCode;
	}

	private void createButtons(FormToolkit toolkit) {
		Composite bar = toolkit.createComposite(shell);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		bar.setLayout(new GridLayout(5, false));
		if (getHelpId() != null) {
			new FormLabel(bar, getHelpId());
		}
		Label spacer = toolkit.createLabel(bar, "");
		spacer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if ((flags & OK_BUTTON) != 0) {
			okButton = toolkit.createButton(bar, "OK", SWT.PUSH);
			okButton.addListener(SWT.Selection, e -> finish());
			shell.setDefaultButton(okButton);
		}
		if ((flags & CANCEL_BUTTON) != 0) {
			Button cancel = toolkit.createButton(bar, "Cancel", SWT.PUSH);
			cancel.addListener(SWT.Selection, e -> shell.close());
		}
		if ((flags & CLOSE_BUTTON) != 0) {
			Button close = toolkit.createButton(bar, "Close", SWT.PUSH);
			close.addListener(SWT.Selection, e -> finish());
		}
	}

	/** Help topic of the dialog; null for none. */
	protected abstract String getHelpId();

	/** Fills the dialog's content area. */
	public abstract void setContent(Composite parent);

	/** The description under the title: form text markup or plain text; null for none. */
	public abstract String getDescription();

	public abstract Image getImage();

	/** The object the dialog edits. */
	public abstract Object getModel();

	public abstract String getTitle();

	/** The text of the window's title bar; the title by default. */
	public String getShellTitle() {
		return getTitle();
	}

	/** Whether the dialog may finish now. */
	protected abstract boolean canFinish();

	/**
	 * Closes the dialog as finished.
	 */
	protected void finish() {
		returnCode = Window.OK;
		if (shell != null && !shell.isDisposed()) {
			shell.close();
		}
	}

	/**
	 * Enables OK as {@link #canFinish()} says.
	 */
	public void refreshButtons() {
		if (okButton != null && !okButton.isDisposed()) {
			okButton.setEnabled(canFinish());
		}
	}

	/** Shows the message in the header; null clears it. */
	public void setErrorMessage(String message) {
		if (errorLabel != null && !errorLabel.isDisposed()) {
			errorLabel.setText(message == null ? "" : message);
			errorLabel.getParent().layout(true);
		}
	}

	/**
	 * The size in pixels of the dialog's content, below the header and above the buttons (wider if
	 * its controls need it), applied when it opens (or at once if it is open).
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (shell != null && !shell.isDisposed() && shell.isVisible()) {
			fit();
		}
	}

	private void fit() {
		GridData data = (GridData) content.getLayoutData();
		data.widthHint = Math.max(width, content.computeSize(SWT.DEFAULT, height).x);
		data.heightHint = height;
		shell.pack();
	}

	/** The background of the dialog's areas. */
	protected Color getBackgroundColor() {
		return UIUtil.getToolkit().getColors().getBackground();
	}
}
