/*
 * Callbacks that report block and relation changes for a user id, and requests for report, new
 * chat and profile actions.
 */
package torvivan.lovemechat.callback;

public interface StatusListener {

    void onBlockStatusChanged(String userId, int status);

    void onRelationChanged(String userId, int status);

    void onReportRequested();

    void onNewChatRequested();

    void onProfileRequested();

}
