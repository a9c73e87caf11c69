/*
 * Runnable posted by the timer task; it creates the float window with the service's application
 * context on the handler's thread.
 */
package com.belrerel.gbox.common.service;

import com.belrerel.gbox.common.widget.FloatWindowUtil;

class ShowFloatWindowRunnable implements Runnable
{
    final FloatWindowTask task;
    
    ShowFloatWindowRunnable(FloatWindowTask task)
    {
        this.task = task;
        
    }
    
    public void run()
    {
    	FloatWindowUtil.createFloatWindow(task.service.getApplicationContext());
    }
}
