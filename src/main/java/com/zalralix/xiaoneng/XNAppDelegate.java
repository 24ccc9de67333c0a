/*
 * Initializes the chat SDK when the host app is created, using the site id and key read from the
 * app's "xiaoneng" feature settings. It shows a short toast when the SDK rejects either value; the
 * activity callbacks do nothing.
 */
package com.zalralix.xiaoneng;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.xiaoneng.uiapi.Ntalker;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class XNAppDelegate extends ApplicationDelegate{
    @Override
    public void onActivityPause(Activity activity, AppInfo info) {
        
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo info) {
        
    }

    @Override
    public void onApplicationCreate(Context context, AppInfo info) {
		String siteid = info.getFeatureValue("xiaoneng", "siteid");
        String sdkkey = info.getFeatureValue("xiaoneng", "sdkkey");
		// Initialization is skipped when either value is missing, and return codes other than 201
		// and 202 produce no message.
		if(siteid!=null&&sdkkey!=null){
			int rsCode = Ntalker.getBaseInstance().initSDK(context, siteid, sdkkey);
			// 201: siteid错误, 202: sdkkey错误
			if (rsCode == 201) {
				Toast.makeText(context, "传入siteid错误",Toast.LENGTH_SHORT).show();
			} else if (rsCode == 202) {
				Toast.makeText(context, "传入sdkkey错误",Toast.LENGTH_SHORT).show();
			}
		}
		
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo info) {
        
    }
}
