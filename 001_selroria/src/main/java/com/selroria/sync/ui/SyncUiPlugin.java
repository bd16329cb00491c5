package com.selroria.sync.ui;

import com.selroria.ui.common.util.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 * 
 *
 */
public class SyncUiPlugin extends AbstractUIPlugin {
    
    private static final String PLUGIN_ID = "com.selroria.sync.ui";

    public static final String SYNC_ICON_PATH = "icons/tool_icons/sync_16x16.gif";
    
    // The shared instance.
    private static SyncUiPlugin instance;

    /**
     * Constructor.
     */
    public SyncUiPlugin() {
        // The shared instance is set by the framework constructing the plug-in, not by start.
        instance = this;
    }

    /*
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);

    }

    /*
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // Cleared on stop, so getInstance returns null after shutdown and callers must allow for
        // that.
        instance = null;
    }

    /**
     * Returns the shared instance.
     * 
     * @return the shared instance.
     */
    public static SyncUiPlugin getInstance() {
        return instance;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path.
     * 
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        // Resolves the path on this plug-in's class path: no OSGi framework runs to resolve the
        // bundle PLUGIN_ID, which imageDescriptorFromPlugin would need.
        return ImageDescriptor.createFromFile(SyncUiPlugin.class, "/" + path);
    }

    /**
     * Convenience method to return common images by path.
     * 
     * @param path Eclipse relative path of the icon.
     * @return Image at the given path.
     */
    public static Image getImage(String path) {
        // Takes the path and its descriptor together, using the path as the key for the image.
        return ImageUtil.getImage(path, getImageDescriptor(path));
    }
}
