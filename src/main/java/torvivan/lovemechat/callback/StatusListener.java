package torvivan.lovemechat.callback;

public interface StatusListener {

    void onStatusChanged(String user_id, int what);

    void onRelationChanged(String user_id, int what);

    void onConnected();

    void onDisconnected();

    void onReconnecting();

}
