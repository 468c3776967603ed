package kakaoservers;

import java.util.HashMap;
import java.util.Map;

/**
 * Images the Kakao servers stand-in hosts, by path under /images/ (on any host, e.g. the CDN
 * k.kakaocdn.net). GET answers the stored bytes, or 404.
 */
public final class ImageState {
    private static final ImageState instance = new ImageState();

    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    private ImageState() {
    }

    public static ImageState get() {
        return instance;
    }

    static void register() {
        KakaoServers.register("/images/", request -> {
            byte[] image = get().image(request.path());
            return image == null ? Response.error(404, -1, "no image at " + request.path()) : new Response(200, "image/png", image);
        });
    }

    /**
     * Hosts the image at that path (which starts with /images/).
     */
    public synchronized void put(String path, byte[] image) {
        images.put(path, image);
    }

    synchronized byte[] image(String path) {
        return images.get(path);
    }
}
