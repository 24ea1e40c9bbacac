/*
 * Model pairing a file name with a long message id, each with a plain getter and setter; they
 * default to null and zero.
 */
package torvivan.lovemechat.model;

public class UploadResponse {

    String filename;
    long messageid;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getMessageid() {
        return messageid;
    }

    public void setMessageid(long messageid) {
        this.messageid = messageid;
    }
}
