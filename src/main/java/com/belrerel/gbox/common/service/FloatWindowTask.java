/*
 * Timer task that compares whether the service wants the float window hidden with whether it is
 * showing, and posts a show or hide runnable to the service handler when they differ.
 */
package com.belrerel.gbox.common.service;

import com.belrerel.gbox.common.widget.FloatWindowUtil;

import java.util.TimerTask;

class FloatWindowTask extends TimerTask
{
    final FloatWindowService service;
    
    FloatWindowTask(FloatWindowService service)
    {
        this.service = service;
        
    }

    public void run()
    {
        if (!service.shouldHideFloatWindow() && !FloatWindowUtil.isWindowShowing())
        {
        	service.handler.post(new ShowFloatWindowRunnable(this));
        }
        else if (service.shouldHideFloatWindow() && FloatWindowUtil.isWindowShowing())
        {
        	service.handler.post(new HideFloatWindowRunnable(this));
        }
    }
}
