package kakaoservers;

import org.json.JSONObject;

/**
 * Kage, the Kakao game image upload, for the Kakao servers stand-in. Endpoint (game-api.kakao.com):
 * POST /playgame/v2/kage/upload?image_type=TYPE with the image as multipart file "file". The image
 * is kept in ImageState and the answer {"images": {"original": URL}} gives the URL it is served at
 * (k.kakaocdn.net/images/kage/...); a missing type or file answers 400.
 */
public final class KageState {
    private static int lastImageId;

    private KageState() {
    }

    static void register() {
        KakaoServers.register("/playgame/v2/kage/upload", request -> {
            String imageType = request.param("image_type");
            byte[] image = request.file("file");
            if (imageType == null || imageType.isEmpty() || image == null) {
                return Response.error(400, TalkState.STATUS_INVALID_PARAMETER, "image_type and file are needed");
            }
            String path = "/images/kage/" + nextImageId() + "/" + imageType.toLowerCase() + ".png";
            ImageState.get().put(path, image);
            return Response.json(new JSONObject().put("images", new JSONObject().put("original", "https://k.kakaocdn.net" + path)));
        });
    }

    private static synchronized int nextImageId() {
        return ++lastImageId;
    }
}
