package torvivan.lovemechat.callback;

import org.json.JSONObject;

public interface JsonListener {

    void onResponse(JSONObject response);

    void onError();

}
