/*
 * Shows one import row per external contact source, plus controls to import from all connections,
 * export, toggle a duplicate check after import, and add a new connection. The constructor
 * registers with UIRegistry and as a source-change listener, builds a vertically scrolling content
 * area, and calls reset. reset disposes every child and rebuilds the whole panel from storage, and
 * each source change queues reset again. startImport marks every row as importing and keeps only
 * sources that support import and have an inclusion mode of at least LINK_IMPORT. It then runs a
 * ContactImporter over those on the calling thread, while all widget updates are queued with
 * asyncExec. The rowsBySource map, keyed by source id, is shared with the runnables that reset and
 * complete the rows.
 */
package com.selroria.priv.sync.ui;

import static com.selroria.priv.sync.ui.panel.SyncPanel.LINK_IMPORT;

import com.selroria.common.storage.StorageException;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.source.ExtSourceHolder;
import com.selroria.internal.sync.source.SourceChangeListener;
import com.selroria.internal.sync.actions.ContactImporter;
import com.selroria.core.contact.harvest.impl.ContactHarvester;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.SyncUiPlugin;
import com.selroria.ui.common.HintManager;
import com.selroria.ui.common.IHintManager.HintStatus;
import com.selroria.ui.common.IHintManager.IHintManagerNotFoundException;
import com.selroria.ui.common.Refreshable;
import com.selroria.ui.common.StatusLabelPanel;
import com.selroria.ui.common.UIRegistry;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.ImageUtil;
import com.selroria.ui.common.util.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class ImportContactsPanel extends Composite implements SourceChangeListener, Refreshable {
  public ImportContactsPanel(Composite aParent, int aStyle) {
    super(aParent, aStyle);
    UIRegistry.register(this);
    // Settings are fetched once; reset reads them for the duplicate-check box's starting state.
    settings = getSelroriaSettings();
    // Paired with the removal in dispose; without that removal, storage would keep calling
    // onChange on a disposed panel.
    SyncUtils.getExtContactSourceStorage().addExtContactSourceChangedListener(this);
    // Keyed by source id: names are unique only per type.
    rowsBySource = new HashMap();

    // FillLayout makes the scroller fill the panel; the scroller's content size is set by hand at
    // the end of reset.
    setLayout(new FillLayout());

    FormToolkit mToolkit = UIUtil.getToolkit();
    mToolkit.adapt(this);

    scroller = new ScrolledComposite(this, SWT.V_SCROLL);
    mToolkit.adapt(scroller);

    contentArea = mToolkit.createComposite(scroller, SWT.NONE);
    scroller.setContent(contentArea);
    GridLayout layout = new GridLayout(2, false);
    layout.verticalSpacing = 10;
    contentArea.setLayout(layout);

    // rowsBySource must exist before this call, because reset clears and refills it.
    reset();
  }

  final void reset() {
    // Does nothing before contentArea exists or after it is disposed, so a queued reset that
    // arrives after disposal is ignored.
    if ((contentArea != null) && (!contentArea.isDisposed())) {
      Control[] children;
      children = contentArea.getChildren();
      for (int i = 0; i < children.length; i++) {
        children[i].dispose();
        // Nulling the entries only clears this local array; dispose has already released the
        // widgets.
        children[i] = null;
      }
      // the rows go with the children
      rowsBySource.clear();

      FormToolkit toolkit = UIUtil.getToolkit();
      Group mExchangeGroup = new Group(contentArea, SWT.SHADOW_NONE);
      toolkit.adapt(mExchangeGroup);
      GridData mGridData = new GridData(GridData.FILL_HORIZONTAL);
      mGridData.horizontalSpan = 3;
      mExchangeGroup.setLayoutData(mGridData);

      mExchangeGroup.setLayout(new FormLayout());

      // The button is recreated on each reset, so setDefaultFocus always reaches the current
      // instance.
      importAllButton =
          UIUtil.getToolkit().createButton(mExchangeGroup, "Import from all connections", SWT.PUSH);
      importAllButton.setFont(FontUtil.getDescriptionBoldFont());
      importAllButton.setImage(ImageUtil.getImage("icons/tool_icons/sync_16x16.gif", SyncUiPlugin
          .getImageDescriptor("icons/tool_icons/sync_16x16.gif"))); //$NON-NLS-1$ //$NON-NLS-2$
      importAllButton.setToolTipText("Import contacts with all connections now.");
      importAllButton.addSelectionListener(new ImportAllListener(this));

      Button mExportButton =
          UIUtil.getToolkit().createButton(mExchangeGroup, "Export contacts", SWT.PUSH);
      mExportButton.setFont(FontUtil.getDescriptionBoldFont());
      mExportButton.setImage(ImageUtil.getImage("icons/export.gif", SyncUiPlugin
          .getImageDescriptor("icons/export.gif"))); //$NON-NLS-1$ //$NON-NLS-2$
      mExportButton.setToolTipText("Import contacts with all connections now.");
      mExportButton.addSelectionListener(new ExportSelectionListener(this));

      // The progress view starts hidden; the status text beside it is filled later by
      // setStatusText.
      progressView = new StatusLabelPanel(mExchangeGroup, SWT.NONE);
      progressView.setVisible(false);
      statusText = UIUtil.createText(mExchangeGroup);

      FormData aFD;

      // Import sits at the top left and export at the top right. The progress view and status text
      // sit side by side 5 px below the import button.
      aFD = new FormData();
      aFD.top = new FormAttachment(0, 0);
      aFD.left = new FormAttachment(0, 10);

      importAllButton.setLayoutData(aFD);

      aFD = new FormData();
      aFD.top = new FormAttachment(0, 0);
      aFD.right = new FormAttachment(100, -10);

      mExportButton.setLayoutData(aFD);

      aFD = new FormData();
      aFD.top = new FormAttachment(importAllButton, 5);
      aFD.left = new FormAttachment(0, 10);

      progressView.getControl().setLayoutData(aFD);

      aFD = new FormData();
      aFD.top = new FormAttachment(importAllButton, 5);
      aFD.left = new FormAttachment(progressView.getControl(), 10);

      statusText.setLayoutData(aFD);

      // create the pages
      try {
        // Each source gets a row spanning both grid columns with an 800 px width hint. A
        // StorageException is logged, and the rest of the panel is still built.
        ExternalContactSource[] mSources =
            SyncUtils.getExtContactSourceStorage().getAllExtSources();
        for (int i = 0; i < mSources.length; i++) {
          ExternalContactSource source = mSources[i];
          Composite connectionComposite = createSourceRow(contentArea, source);
          GridData aGD = new GridData(GridData.FILL_HORIZONTAL);
          aGD.horizontalSpan = 2;
          aGD.widthHint = 800;
          connectionComposite.setLayoutData(aGD);
        }
      } catch (StorageException aCause) {
        logger.error("Error", aCause);
      }
      Label mBorder = toolkit.createLabel(contentArea, "", SWT.SEPARATOR | SWT.HORIZONTAL);
      GridData mBorderData = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);
      mBorderData.horizontalSpan = 2;
      mBorderData.widthHint = 500;
      mBorder.setLayoutData(mBorderData);

      Composite duplicateCheckBoxComposite = toolkit.createComposite(contentArea);
      duplicateCheckBoxComposite.setLayout(new FormLayout());
      

      mGridData = new GridData(GridData.FILL_HORIZONTAL);
      mGridData.horizontalSpan = 2;
      duplicateCheckBoxComposite.setLayoutData(mGridData);
      
      duplicateCheckBox =
          toolkit.createButton(duplicateCheckBoxComposite, "check for duplicate contacts after import", SWT.CHECK);
      aFD = new FormData();
      aFD.top = new FormAttachment(0, 5);
      aFD.left = new FormAttachment(0, 5);
      duplicateCheckBox.setLayoutData(aFD);
      
      duplicateCheckBox.setFont(FontUtil.getDescriptionFont());
      // The check box starts from the "synchronise.contacts.duplicatecheck" setting; changes go to
      // DuplicateCheckToggleListener.
      duplicateCheckBox.setSelection(settings.getBoolean("synchronise.contacts.duplicatecheck"));
      duplicateCheckBox.addSelectionListener(new DuplicateCheckToggleListener(this));

      SyncSourceListPanel aPanel;
      // Hosts the list of source types used to add a connection, spanning both columns with a 400
      // px width hint.
      aPanel = new SyncSourceListPanel(contentArea);
      aPanel.getHeader().getTitle().setFont(FontUtil.getDescriptionBoldFont());
      GridData aGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
      aGD.widthHint = 400;
      aGD.horizontalSpan = 2;
      aPanel.setLayoutData(aGD);

      // A ScrolledComposite does not size its content, so the preferred size is computed and set
      // here. Without this, the rows would not show or scroll.
      final Point mSize = contentArea.computeSize(SWT.DEFAULT, SWT.DEFAULT);
      contentArea.setSize(mSize);
      contentArea.layout(true);
      layout(true);
      try {
        // Every rebuild records IMPORT_PANEL_SHOWN; a missing hint manager is only logged.
        HintManager.getInstance().setHintStatus(HintStatus.IMPORT_PANEL_SHOWN);
      } catch (IHintManagerNotFoundException e) {
        logger.error("Unable to set hint status", e);
      }
    }
  }

  @Override
  public void dispose() {
    // Detaching first stops later source changes from queuing a ResetRunnable for this panel.
    SyncUtils.getExtContactSourceStorage().removeExtContactSourceChangedListener(this);
    super.dispose();
  }

  private Composite createSourceRow(Composite aParent, ExternalContactSource aSource) {
    ImportPage importPage = new ImportPage(aParent, aSource);
    // Rows are keyed by the Integer source id. A second source with the same id replaces the
    // earlier map entry, though both widgets stay on screen.
    rowsBySource.put(Integer.valueOf(aSource.getId()), importPage);

    return importPage;
  }

  public void refresh() {
    // A refresh of this panel always runs a full import.
    startImport();
  }

  public void startImport() {
    // asyncExec only queues SetEnabledTask with false; the enabled state changes later on the
    // display thread.
    setImportingState(false);
    try {
      resetRows();
      showImportingStatus();
      ExternalContactSource[] mSources =
          SyncUtils.getExtContactSourceStorage().getAllExtSources();
      int sourceNum = mSources.length;

      Collection remainingSources = new ArrayList(sourceNum);
      Map<ExternalContactSource, ImportPage> importRowMap =
          new HashMap<ExternalContactSource, ImportPage>();
      for (int i = 0; i < mSources.length; i++) {
        ExternalContactSource source = mSources[i];
        ImportPage row = (ImportPage) rowsBySource.get(Integer.valueOf(source.getId()));
        // Every row is set to importing before it is classified.
        row.setState((byte) 1);
        // Rows are classified in order. A source that cannot import, or whose inclusion mode is
        // below LINK_IMPORT, gets an explanatory message and is left out of the importer. Only the
        // remaining sources are passed on with their rows.
        if (!source.canImport()) {
          row.setMessage("This connection does not support import");
        } else if (source.getSettings().getContactsInclusionMode() < LINK_IMPORT) {
          row.setMessage("You have restricted this connection from importing");
        } else {
          remainingSources.add(source);
          importRowMap.put(source, row);
        }
      }

      try {
        // ShowPanelTask is queued before the importer starts, so it runs on the display thread
        // independently of the import.
        UIUtil.getTheDisplay().asyncExec(new ShowPanelTask(this));
        ImportCallback importCallback = new ImportCallback(this);
        ContactImporter importer =
            new ContactImporter(remainingSources, importCallback, importRowMap);
        // run() is called directly, so the import happens on the current thread and startImport
        // does not return until it ends.
        importer.run();

      } catch (Exception e) {
        logger.error("Error", e);
      }
    } catch (StorageException anEx) {
      logger.error("Error", anEx);
    } finally {
      // The finally block makes sure ResultRefreshRunnable is queued even when storage or the
      // importer fails.
      UIUtil.getTheDisplay().asyncExec(new ResultRefreshRunnable(this));
    }
    // After the import, RefreshAllRunnable is queued to call complete on every row, then the
    // harvester runs with true.
    notifyHarvest();
    ContactHarvester.getInstance().run(true);
  }

  private void showImportingStatus() {
    // Builds FormText markup: a "Connection status:" label in the medium font followed by the
    // state text in bold.
    StringBuilder aStrBuf = new StringBuilder();
    aStrBuf.append("<form>"); //$NON-NLS-1$
    aStrBuf.append("<p>"); //$NON-NLS-1$
    aStrBuf.append("<span font=\"medium\">"); //$NON-NLS-1$
    aStrBuf.append("Connection status: "); //$NON-NLS-1$
    aStrBuf.append(" </span> "); //$NON-NLS-1$
    aStrBuf.append("<span font=\"mediumBold\">"); //$NON-NLS-1$
    aStrBuf.append(" importing from connections..."); //$NON-NLS-1$
    aStrBuf.append(" </span> "); //$NON-NLS-1$
    aStrBuf.append("</p>"); //$NON-NLS-1$
    aStrBuf.append("</form>"); //$NON-NLS-1$
    setStatusText(aStrBuf.toString());
  }

  final void setStatusText(String aString) {
    // The text is always applied through asyncExec by SetTextRunnable, so callers need not be on
    // the display thread.
    getDisplay().asyncExec(new SetTextRunnable(this, aString));
  }

  private void resetRows() {
    // Blanks the status with an empty paragraph and queues a relayout before each row is reset.
    setStatusText("<form><p>  </p></form>");
    getDisplay().asyncExec(new LayoutPanelRunnable(this));
    
    // The raw map's values are cast to ImportPage; any other value would throw ClassCastException.
    for (ImportPage row : (Collection<ImportPage>) rowsBySource.values()) {
      row.reset();
    }
  }

  public void onChange(ExtSourceHolder anEvent) {
    // The rebuild is queued rather than run inline, so onChange can be called off the display
    // thread.
    UIUtil.getTheDisplay().asyncExec(new ResetRunnable(this));
  }

  private void notifyHarvest() {
    UIUtil.getTheDisplay().asyncExec(new RefreshAllRunnable(this));
  }

  final void setImportingState(boolean aState) {
    // Only queues SetEnabledTask with the given state; nothing changes until the display thread
    // runs it.
    UIUtil.getTheDisplay().asyncExec(new SetEnabledTask(this, aState));
  }

  public void setDefaultFocus() {
    // Valid only after reset has created the button.
    importAllButton.setFocus();
  }

  final ISelroriaSettings getSelroriaSettings() {
    return (ISelroriaSettings) ServiceLocator.getService(ISelroriaSettings.class.getName());
  }

  protected Hyperlink link;
  
  protected Button duplicateCheckBox;
  private ScrolledComposite scroller;
  /**
   * Raw map from Integer source id to ImportPage. It is cleared and refilled by reset, and read by
   * startImport, resetRows and RefreshAllRunnable.
   */
  HashMap rowsBySource;
  Composite contentArea;
  FormText statusText;

  private Button importAllButton;
  StatusLabelPanel progressView;

  static final Logger logger = Logger.getLogger(ImportContactsPanel.class);

  private ISelroriaSettings settings;
}
