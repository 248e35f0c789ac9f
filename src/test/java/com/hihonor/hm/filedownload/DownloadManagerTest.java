/*
 * Drives the download manager against a local HTTP server. One test cuts a download off halfway
 * and checks that a second submission of the same request resumes with a Range request and
 * completes the file. The other checks that a percent sign in a Content-Disposition file name does
 * not stop a download from completing. setUp builds the body and the server and points
 * NetworkManager at it, and every test waits on await.
 */
package com.hihonor.hm.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.filedownload.bean.DownloadRequest;
import com.hihonor.hm.filedownload.interfaces.DownloadListener;
import com.hihonor.hm.filetransferapi.execute.NetworkManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final byte[] content = new byte[20000];
    /**
     * Range header of every request in arrival order, with "null" for requests that sent none; the
     * server's thread writes it and the test reads it, hence a concurrent list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        // Values cycle through 0 to 250 instead of staying constant, so the final byte comparison
        // also catches chunks written at the wrong offset.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i % 251);
        }
        // Port 0 lets the system pick a free port, and the real port is read back once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The second request of the first attempt breaks off after half the body.
        server.createContext("/file.bin", exchange -> {
            int n = requests.incrementAndGet();
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            // Only the open-ended form is parsed: dropping the six characters "bytes=" and the
            // trailing "-" turns "bytes=10000-" into 10000.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            }
            // The declared length is always the full remainder, content.length - from, so a
            // request that writes less ends short of what its headers promise.
            exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            OutputStream out = exchange.getResponseBody();
            try {
                // On the second request only 10000 bytes follow headers that promise the whole
                // remainder, while every other request writes the whole remainder.
                out.write(content, from, n == 2 ? content.length / 2 : content.length - from);
                out.flush();
                exchange.close();
            } catch (Exception e) {
                exchange.getHttpContext().getServer();
            }
        });
        server.createContext("/offer.bin", exchange -> {
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"50%off.bin\"");
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ApplicationProvider.init(RuntimeEnvironment.getApplication());
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        // Both suppliers given to NetworkManager return the same Retrofit, whose base URL is the
        // local server.
        NetworkManager.init(() -> retrofit, () -> retrofit);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * With expectSuccess true only onSuccess ends the wait, and with false either onSuccess or
     * onError does; if neither comes within 20 seconds the assertion fails.
     */
    private DownloadInfo await(DownloadRequest request, boolean expectSuccess) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // One-element array so the anonymous listener can hand its result back to this method.
        DownloadInfo[] result = new DownloadInfo[1];
        DownloadListener listener = new DownloadListener() {
            public void onStart(DownloadInfo info) { }
            public void onProgress(DownloadInfo info) { }
            public void onStop(DownloadInfo info) { }
            public void onSuccess(DownloadInfo info) {
                result[0] = info;
                latch.countDown();
            }
            public void onError(DownloadInfo info, Throwable t) {
                if (!expectSuccess) {
                    result[0] = info;
                    latch.countDown();
                }
            }
            public String getTaskId() {
                return request.getTaskId();
            }
        };
        DownloadManager.getInstance().addDownloadListener(listener);
        DownloadManager.getInstance().addDownloadRequest(request).submit();
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        DownloadManager.getInstance().removeDownLoadListener(listener);
        return result[0];
    }

    @Test
    public void brokenDownloadResumesWithRange() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        DownloadRequest request = new DownloadRequest.Builder().filePath(dir.getPath() + "/")
                .url(baseUrl + "file.bin").fileName("file.bin").build();

        // The first attempt is expected to end in an error after exactly the 10000 bytes the
        // server sent before breaking off.
        DownloadInfo broken = await(request, false);
        assertEquals(content.length / 2, broken.getDownloadSize());
        // Submitting the same request again restarts the kept task from where it stopped.
        Thread.sleep(300);
        DownloadInfo info = await(request, true);

        // The last request asked for the bytes from 10000 onward, so the resume reused the kept
        // half instead of starting over.
        assertEquals("bytes=" + content.length / 2 + "-", ranges.get(ranges.size() - 1));
        // The file on disk equals the full body, so the kept half and the resumed half were joined
        // in order.
        assertArrayEquals(content, Files.readAllBytes(new File(dir, info.getFileName()).toPath()));
        assertTrue(info.isDownloaded());
    }

    @Test
    public void fileNameWithPercentSignInHeaderStillCompletes() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offer");
        DownloadRequest request = new DownloadRequest.Builder().filePath(dir.getPath() + "/")
                .url(baseUrl + "offer.bin").fileName("offer.bin").build();

        // Passing false accepts an error end too, so a failed run reaches the asserts below and
        // fails there instead of timing out.
        DownloadInfo info = await(request, false);

        assertTrue(info.isDownloaded());
        // The file keeps the name given in the request, not the one from Content-Disposition.
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "offer.bin").toPath()));
    }
}
