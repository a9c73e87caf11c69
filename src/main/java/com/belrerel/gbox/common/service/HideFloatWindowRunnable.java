/*
 * Runnable posted by the timer task; it removes the float window with the service's application
 * context on the handler's thread.
 */
package com.belrerel.gbox.common.service;

import com.belrerel.gbox.common.widget.FloatWindowUtil;

class HideFloatWindowRunnable implements Runnable
{
    final FloatWindowTask task;
    
    HideFloatWindowRunnable(FloatWindowTask task)
    {
        this.task = task;
        
    }
    
    public void run()
    {
    	FloatWindowUtil.removeFloatWindow(task.service.getApplicationContext());
    }
}
