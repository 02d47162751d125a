/*
 * Starts the replacement servers of this project on this machine (stand-ins, not the real hosts):
 * the backend (HTTP 18080), the chat server (HTTPS 18443, keystore from stub.tls.keystore) and the
 * object store (HTTP 18900), with their files under the given folder. Prints "stub servers ready"
 * once all three listen, then runs until it is stopped.
 */
package launcher;

import java.io.File;

public class StubServers {

    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 0 ? args[0] : "target/stub-data");
        backend.BackendServer.start(18080, new File(dataDir, "backend"));
        im.ImServer.start(18443, new File(dataDir, "im"));
        objectstore.ObjectStoreServer.start(18900, new File(dataDir, "objectstore"));
        System.out.println("stub servers ready");
        Thread.currentThread().join();
    }
}
