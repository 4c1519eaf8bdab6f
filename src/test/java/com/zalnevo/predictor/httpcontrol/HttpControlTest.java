/*
 * Exercises the HTTP layer with StandIns started before each test. Requests go through
 * HttpManager, and each result or error lands in a Recorder that the tests poll with
 * StandIns.waitFor. The cases cover a face-detection round trip with face coordinates, an S3
 * upload that must reach COMPLETED with stored bytes equal to the file, a non-success status
 * delivered to onNext, a voucher request refused with 403, retries after a refused connection, and
 * an answer sealed with a different DES key. The retry case replaces the default ProxySelector,
 * which tearDown restores.
 */
package com.zalnevo.predictor.httpcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zalnevo.predictor.beans.agedbean.FaceDetectionPost;
import com.zalnevo.predictor.beans.agedbean.FaceDetectionResult;
import com.zalnevo.predictor.beans.httpcontrolbean.FaceInfo;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.beans.lovebean.LoveMatchResult;
import com.zalnevo.predictor.beans.lovebean.LovePostEntity;
import com.zalnevo.predictor.beans.trialvoucherbean.TrialVoucherEntity;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.love.constellation.request.LoveMatchRequest;
import com.zalnevo.predictor.old.report.FaceDetectionRequest;
import com.zalnevo.predictor.testing.StandIns;
import com.zalnevo.predictor.trialvoucher.FreeCouponRequest;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class HttpControlTest {

    /** Records what HttpManager hands to the callback. */
    static class Recorder<T> extends HttpCallback<T> {
        /**
         * Only the last onNext value and the error are kept; done() becomes true once either is
         * non-null, so a null passed to onNext would not end a wait.
         */
        T result;
        Throwable error;

        @Override public void onStart() { }
        @Override public void onNext(T t) { result = t; }
        @Override public void onError(Throwable e) { error = e; }
        @Override public void onCompleted() { }

        boolean done() {
            return result != null || error != null;
        }
    }

    private RxAppCompatActivity activity;
    private ProxySelector defaultSelector;

    @Before
    public void setUp() {
        StandIns.start();
        // Saved because one test replaces the process-wide default selector; without restoring it,
        // later tests would keep being routed to a dead port.
        defaultSelector = ProxySelector.getDefault();
        // Requests take an activity; a bare RxAppCompatActivity built through its full setup
        // serves for every test.
        activity = Robolectric.buildActivity(RxAppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(defaultSelector);
    }

    /**
     * Builds a detection request whose image info carries the object key and, as etag, the hex MD5
     * of the image bytes.
     */
    private FaceDetectionRequest detection(Recorder<FaceDetectionResult> callback, String key, byte[] image) {
        FaceDetectionRequest request = new FaceDetectionRequest(callback, activity);
        S3ImageInfo info = new S3ImageInfo();
        info.setKey(key);
        info.setEtag(S3Uploader.toHex(md5(image)));
        FaceDetectionPost post = new FaceDetectionPost();
        post.setImage(info);
        request.setPost(post);
        return request;
    }

    @Test
    public void requestIsEncryptedSignedAndItsAnswerDecryptedForTheCallback() {
        byte[] photo = StandIns.jpeg(200, 240, 0x806040);
        // The photo is stored under the key first, so the detection request can name an object
        // that exists.
        StandIns.putImage("image/daily_face/test/did/1.jpg", photo);
        Recorder<FaceDetectionResult> callback = new Recorder<>();

        HttpManager.getInstance(activity).request(detection(callback, "image/daily_face/test/did/1.jpg", photo));

        assertTrue(StandIns.waitFor(callback::done, 20_000));
        assertNull(callback.error);
        assertEquals("SUCCESS", callback.result.getStatus_result().status_code);
        assertEquals(1, callback.result.getFace_info().size());
        FaceInfo face = callback.result.getFace_info().get(0);
        // the stand-in puts the face in the middle half of the 200x240 picture
        assertEquals(50, face.getLeft());
        assertEquals(60, face.getTop());
        assertEquals(100, face.getWidth());
        assertEquals(120, face.getHeight());
    }

    @Test
    public void uploadReachesCompletedAndTheObjectIsInTheBucket() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
        Files.write(file.toPath(), StandIns.jpeg(64, 64, 0x3060A0));
        S3Uploader uploader = S3Uploader.getInstance(RuntimeEnvironment.getApplication());
        // The key comes from the uploader and is reused afterwards to read the stored object back.
        String key = uploader.buildObjectKey();
        // Synchronized because the listener adds states while waitFor reads the list from the test
        // thread.
        List<TransferState> states = Collections.synchronizedList(new ArrayList<>());
        uploader.uploadFile(file.getPath(), new TransferListener() {
            @Override public void onStateChanged(int id, TransferState state) { states.add(state); }
            @Override public void onProgressChanged(int id, long current, long total) { }
            // Errors are recorded as FAILED, so the wait ends on failure as well.
            @Override public void onError(int id, Exception ex) { states.add(TransferState.FAILED); }
        }, key);

        assertTrue(StandIns.waitFor(() -> states.contains(TransferState.COMPLETED) || states.contains(TransferState.FAILED), 30_000));
        // Passing the state list as the message shows the whole sequence if COMPLETED never
        // arrived.
        assertTrue(states.toString(), states.contains(TransferState.COMPLETED));
        assertArrayEquals(Files.readAllBytes(file.toPath()), StandIns.object(key));
    }

    @Test
    public void nonSuccessStatusReachesOnNextWithItsCode() {
        // An 8x8 picture yields FACE_NOT_FOUND, which still arrives through onNext, with no face
        // list.
        byte[] tiny = StandIns.jpeg(8, 8, 0xFFFFFF);
        StandIns.putImage("image/daily_face/test/did/tiny.jpg", tiny);
        Recorder<FaceDetectionResult> callback = new Recorder<>();

        HttpManager.getInstance(activity).request(detection(callback, "image/daily_face/test/did/tiny.jpg", tiny));

        assertTrue(StandIns.waitFor(callback::done, 20_000));
        assertEquals("FACE_NOT_FOUND", callback.result.getStatus_result().getStatus_code());
        assertNull(callback.result.getFace_info());
    }

    @Test
    public void voucherRequestIsRefusedAndGrantsNothing() {
        // The receive count is read before and compared after, so a refused request must leave it
        // unchanged.
        int before = TrialVoucherManager.getReceiveCount();
        Recorder<Object> callback = new Recorder<>();
        FreeCouponRequest request = new FreeCouponRequest(callback, activity);
        TrialVoucherEntity entity = new TrialVoucherEntity();
        entity.setType(TrialVoucherEntity.TYPE_RECEIVE);
        entity.setCoupons_type(TrialVoucherEntity.COUPONS_TYPE_COMMENT);
        request.setEntity(entity);

        HttpManager.getInstance(activity).request(request);

        assertTrue(StandIns.waitFor(callback::done, 20_000));
        // String.valueOf keeps the failure message readable when error is null.
        assertTrue(String.valueOf(callback.error), callback.error instanceof HttpException);
        assertEquals(403, ((HttpException) callback.error).code());
        assertEquals(before, TrialVoucherManager.getReceiveCount());
    }

    @Test
    public void connectFailureIsRetriedOnlyWhenTheRequestAllowsRetries() throws Exception {
        // Binding port 0 gets a free port; closing it at once leaves a port where connections are
        // refused.
        ServerSocket closed = new ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        int[] selections = {0};
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!uri.getScheme().startsWith("http")) {
                    return Collections.singletonList(Proxy.NO_PROXY); // the socket to the proxy itself
                }
                // the first connection attempt of each request finds nothing listening
                boolean first = selections[0]++ % 2 == 0;
                // Selections alternate by count: 0 goes to the dead port, 1 to the port in
                // https.proxyPort (default 0), 2 to the dead port again, and so on.
                int port = first ? deadPort : Integer.getInteger("https.proxyPort", 0);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });

        // LoveMatchRequest keeps HttpConfig's one retry: the second attempt gets the answer
        Recorder<LoveMatchResult> love = new Recorder<>();
        LoveMatchRequest loveRequest = new LoveMatchRequest(love, activity);
        LovePostEntity entity = new LovePostEntity();
        entity.setConstellation1_id(1);
        entity.setConstellation2_id(5);
        loveRequest.setPostEntity(entity);
        HttpManager.getInstance(activity).request(loveRequest);
        assertTrue(StandIns.waitFor(love::done, 20_000));
        assertNull(love.error);
        assertEquals("SUCCESS", love.result.getStatus_result().getStatus_code());
        // Two selections were made, the refused first attempt and the retry, so exactly one retry
        // happened.
        assertEquals(2, selections[0]);

        // the photo requests set retryCount 0: the failure goes straight to onError
        Recorder<FaceDetectionResult> detect = new Recorder<>();
        // The key and bytes are arbitrary here, because the only attempt goes to the dead port and
        // never reaches a server.
        HttpManager.getInstance(activity).request(detection(detect, "missing.jpg", new byte[0]));
        assertTrue(StandIns.waitFor(detect::done, 20_000));
        assertTrue(String.valueOf(detect.error), detect.error instanceof ConnectException);
        // The count rises from 2 to 3: a single attempt, whose selection number 2 is even and so
        // lands on the dead port.
        assertEquals(3, selections[0]);
    }

    @Test
    public void answerThatCannotBeDecryptedGoesToOnError() {
        byte[] photo = StandIns.jpeg(100, 100, 0x808080);
        StandIns.putImage("image/daily_face/test/did/2.jpg", photo);
        Recorder<FaceDetectionResult> callback = new Recorder<>();
        FaceDetectionRequest request = detection(callback, "image/daily_face/test/did/2.jpg", photo);
        // the backend cannot read a body sealed with another key and answers in plain text
        request.setDesKey("OTHERKEY");

        HttpManager.getInstance(activity).request(request);

        assertTrue(StandIns.waitFor(callback::done, 20_000));
        // Nothing reaches onNext; the failure shows up only as an error.
        assertNull(callback.result);
        assertTrue(callback.error != null);
    }

    /**
     * MessageDigest for MD5 throws only a checked exception, which is wrapped so callers need no
     * throws clause.
     */
    private static byte[] md5(byte[] data) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
