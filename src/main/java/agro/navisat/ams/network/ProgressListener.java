/*
 * update receives bytes read, content length and a done flag.
 */
package agro.navisat.ams.network;

public interface ProgressListener {

    void update(long bytesRead, long contentLength, boolean done);
}
