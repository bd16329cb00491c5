package com.selroria.sync.ui;

/**
 * Puts the path chosen in the file dialog into the path text box.
 * 
 *
 */
class SelectedPathSetter implements Runnable {
    /** The browse button listener that chose the path. */
    final BrowseButtonListener listener;
    
    private final String path;

    SelectedPathSetter(BrowseButtonListener listener, String path) { 
        this.listener = listener;
        this.path = path;
    }

    public void run() {
        // Runs on the UI thread through Display.asyncExec, so setting the text is allowed there.
        listener.panel.pathText.setText(path);
    }
}
