// Stand-in for the channel framework's PartnerController: only its SuccessCallback.
package com.obnetia.framework.httpcontroller;

import org.json.JSONObject;

public class PartnerController {
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String message);
    }
}
