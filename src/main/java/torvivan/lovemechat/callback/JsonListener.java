/*
 * Callback pair that hands outgoing JSON messages and typing events to a listener.
 */
package torvivan.lovemechat.callback;

import org.json.JSONObject;

public interface JsonListener {

    void onSendMessage(JSONObject message);

    void onTyping();

}
