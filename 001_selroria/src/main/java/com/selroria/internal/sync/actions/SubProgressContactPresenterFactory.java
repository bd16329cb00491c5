/*
 * Progress presenter factory that routes each external source's progress to one of two places.
 * With a map it uses that source's own monitor from the map; without one it uses the single
 * monitor the factory was built with. Sub-factories carve units out of that monitor but keep the
 * same map.
 */
package com.selroria.internal.sync.actions;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.progress.ProgressContext;
import com.selroria.core.progress.ProgressPresenters;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ProgressPresenterFactory;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class SubProgressContactPresenterFactory extends ProgressContext implements ProgressPresenterFactory {

    private final Map monitorMap;

    public SubProgressContactPresenterFactory(IProgressMonitor monitor, Map monitorMap) {
        super(monitor);
        this.monitorMap = monitorMap;
    }

    public IProgressPresenter getPresenter(ExternalContactSource source) {
        // Without a map (dialog mode) every source reports on this monitor; a source missing from
        // the map gives a null sub-monitor, which is passed on unchanged.
        IProgressMonitor subMonitor = monitorMap == null ? monitor : (IProgressMonitor) monitorMap.get(source);
        return ProgressPresenters.forMonitor(subMonitor);
    }
    
    /**
     * The sub-factory's own monitor is a sub-monitor worth the given worked units, yet mapped
     * sources still report to their mapped monitors.
     */
    public ProgressPresenterFactory createSubPresenter(int worked) {
        return new SubProgressContactPresenterFactory(new SubProgressMonitor(monitor, worked), monitorMap);
    }

    public IProgressPresenter createSubProgressPresenter(int worked) {
        // Returns the same object createSubPresenter builds, typed as a presenter.
        return createSubPresenter(worked);
    }

}
