/*
 * Stand-in for the face API service (https://faceapi.example): a small HTTP server on 127.0.0.1 (port 0)
 * for runs and tests. Point the SDK at it with FaceSdkCore.getInstance().setServiceUrl(server.getUrl()).
 * Every answer is computed from the images in the request: a "face" is the box of pixels that stand out
 * from the image's border colour; similarity compares the two faces' 16x16 grey thumbnails; a liveness
 * frame passes when its brightness varies enough. It knows nothing of the real service's models.
 */
package faceapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class FaceApiServer {
    /** A pixel belongs to the face when its colour is this far (RGB distance) from the border colour. */
    private static final double FACE_DISTANCE = 60;
    /** A liveness frame passes when the standard deviation of its brightness reaches this. */
    private static final double LIVE_CONTRAST = 12;

    /** Area argument meaning the one-pixel frame around the image. */
    private static final Rectangle BORDER = null;

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private FaceApiServer(HttpServer server) {
        this.server = server;
    }

    public static FaceApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FaceApiServer api = new FaceApiServer(server);
        server.createContext("/", api::handle);
        server.start();
        return api;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The paths (with query) of the requests received so far, in order. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        JSONObject answer;
        try {
            switch (path) {
                case "/api/detect":
                    answer = detect(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "/api/match":
                    answer = match(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "/api/v2/liveness/session":
                    JSONObject session = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    answer = new JSONObject().put("sessionId", UUID.randomUUID().toString())
                            .putOpt("metadata", session.opt("metadata"));
                    break;
                case "/api/v2/liveness/frame":
                    answer = frame(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "/api/v2/liveness/video":
                    answer = new JSONObject().put("sessionId", query(exchange, "sessionId"))
                            .put("index", query(exchange, "index")).put("size", body.length);
                    break;
                default:
                    status = 404;
                    answer = new JSONObject().put("message", "No such call: " + path);
            }
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("message", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
                // a String value is always accepted
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return pair.substring(key.length() + 1);
                }
            }
        }
        return null;
    }

    private JSONObject detect(JSONObject request) throws JSONException {
        BufferedImage image = decode(request.getString("image"));
        if (image == null) {
            throw new IllegalArgumentException("The image cannot be read");
        }
        Rectangle face = findFace(image);
        JSONArray faces = new JSONArray();
        if (face != null) {
            faces.put(new JSONObject().put("x", face.x).put("y", face.y)
                    .put("width", face.width).put("height", face.height));
        }
        JSONObject answer = new JSONObject().put("faces", faces);
        String label = request.optString("label", "");
        if (face != null && (label.startsWith("Crop") || label.equals("Thumbnail"))) {
            int side = label.equals("Thumbnail") ? 64 : Math.max(face.width, face.height);
            answer.put("crop", encode(crop(image, face, 3, 4, side * 3 / 4, side)));
        }
        if (!request.has("requirements")) {
            return answer;
        }
        JSONArray results = new JSONArray();
        boolean passed = true;
        JSONArray requirements = request.getJSONArray("requirements");
        for (int i = 0; i < requirements.length(); i++) {
            JSONObject requirement = requirements.getJSONObject(i);
            Double value = measure(requirement.getString("parameter"), image, face, requirement.optLong("color", 0xFFFFFFFFL));
            JSONArray range = requirement.optJSONArray("range");
            if (value == null || range == null) {
                continue; // not measurable from pixels here
            }
            boolean ok = value >= range.getDouble(0) && value <= range.getDouble(1);
            passed &= ok;
            results.put(new JSONObject().put("parameter", requirement.getString("parameter")).put("value", value)
                    .put("min", range.getDouble(0)).put("max", range.getDouble(1)).put("passed", ok));
        }
        answer.put("results", results).put("passed", passed && face != null);
        JSONObject cropSpec = request.optJSONObject("crop");
        if (cropSpec != null) {
            if (face == null) {
                answer.put("cropCode", 1);
            } else {
                String[] ratio = cropSpec.getString("aspectRatio").replaceAll(".*_", "").split("X");
                int w = Integer.parseInt(ratio[0]), h = Integer.parseInt(ratio[1]);
                int outH = cropSpec.optInt("height", Math.max(face.height, 80));
                int outW = cropSpec.optInt("width", outH * w / h);
                answer.put("crop", encode(crop(image, face, w, h, outW, outH))).put("cropCode", 0);
            }
        }
        return answer;
    }

    private static Double measure(String parameter, BufferedImage image, Rectangle face, long color) {
        int width = image.getWidth(), height = image.getHeight();
        switch (parameter) {
            case "IMAGE_WIDTH":
                return (double) width;
            case "IMAGE_HEIGHT":
                return (double) height;
            case "IMAGE_WIDTH_TO_HEIGHT":
                return (double) width / height;
            case "IMAGE_CHANNELS_NUMBER":
                return (double) image.getColorModel().getNumColorComponents();
            case "OTHER_FACES":
                return face == null ? 0.0 : 1.0;
            case "BACKGROUND_UNIFORMITY":
                return Math.max(0, 1 - lumaStdDev(image, BORDER) / 64);
            case "BACKGROUND_COLOR_MATCH": {
                int[] bg = meanColor(image, BORDER);
                double distance = Math.sqrt(sq(bg[0] - ((color >> 16) & 255)) + sq(bg[1] - ((color >> 8) & 255)) + sq(bg[2] - (color & 255)));
                return 1 - distance / 441.7;
            }
            default:
                break;
        }
        if (face == null) {
            return null;
        }
        switch (parameter) {
            case "FACE_MID_POINT_HORIZONTAL_POSITION":
                return face.getCenterX() / width;
            case "FACE_MID_POINT_VERTICAL_POSITION":
                return face.getCenterY() / height;
            case "HEAD_WIDTH_RATIO":
                return (double) face.width / width;
            case "HEAD_HEIGHT_RATIO":
                return (double) face.height / height;
            case "TOO_DARK":
                return lumaShare(image, face, 0, 60);
            case "TOO_LIGHT":
                return lumaShare(image, face, 230, 255);
            default:
                return null;
        }
    }

    private JSONObject match(JSONObject request) throws JSONException {
        JSONArray images = request.getJSONArray("images");
        double[][] thumbs = new double[2][];
        for (int i = 0; i < 2; i++) {
            BufferedImage image = images.isNull(i) ? null : decode(images.getString(i));
            if (image == null) {
                throw new IllegalArgumentException("Image " + (i + 1) + " cannot be read");
            }
            Rectangle face = findFace(image);
            if (face == null) {
                return new JSONObject().put("error", "No face in image " + (i + 1));
            }
            thumbs[i] = greyThumb(image, face);
        }
        // zero-mean correlation of the two thumbnails, -1..1, mapped to 0..1
        double dot = 0, a = 0, b = 0;
        for (int i = 0; i < thumbs[0].length; i++) {
            dot += thumbs[0][i] * thumbs[1][i];
            a += sq(thumbs[0][i]);
            b += sq(thumbs[1][i]);
        }
        double correlation = a == 0 || b == 0 ? (a == b ? 1 : 0) : dot / Math.sqrt(a * b);
        return new JSONObject().put("similarity", (correlation + 1) / 2);
    }

    private JSONObject frame(JSONObject request) throws JSONException {
        byte[] bytes = Base64.getDecoder().decode(request.getString("image"));
        BufferedImage image = decode(request.getString("image"));
        double contrast;
        if (image != null) {
            contrast = lumaStdDev(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        } else {
            // raw NV21: the first two thirds are the luma plane
            int luma = bytes.length * 2 / 3;
            double sum = 0, sum2 = 0;
            for (int i = 0; i < luma; i++) {
                int y = bytes[i] & 255;
                sum += y;
                sum2 += y * y;
            }
            contrast = luma == 0 ? 0 : Math.sqrt(Math.max(0, sum2 / luma - sq(sum / luma)));
        }
        return new JSONObject().putOpt("sessionId", request.opt("sessionId"))
                .put("liveness", contrast >= LIVE_CONTRAST ? "PASSED" : "FAILED");
    }

    /** The box of pixels that differ from the border colour, or null when they are under 1% of the image. */
    static Rectangle findFace(BufferedImage image) {
        int[] bg = meanColor(image, BORDER);
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1, count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                double distance = Math.sqrt(sq(((rgb >> 16) & 255) - bg[0]) + sq(((rgb >> 8) & 255) - bg[1]) + sq((rgb & 255) - bg[2]));
                if (distance > FACE_DISTANCE) {
                    count++;
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (count * 100 < image.getWidth() * image.getHeight()) {
            return null;
        }
        return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    private static boolean inArea(BufferedImage image, Rectangle area, int x, int y) {
        if (area == null) {
            return x == 0 || y == 0 || x == image.getWidth() - 1 || y == image.getHeight() - 1;
        }
        return area.contains(x, y);
    }

    private static int[] meanColor(BufferedImage image, Rectangle area) {
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (inArea(image, area, x, y)) {
                    int rgb = image.getRGB(x, y);
                    r += (rgb >> 16) & 255;
                    g += (rgb >> 8) & 255;
                    b += rgb & 255;
                    n++;
                }
            }
        }
        return new int[]{(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    private static double luma(int rgb) {
        return 0.299 * ((rgb >> 16) & 255) + 0.587 * ((rgb >> 8) & 255) + 0.114 * (rgb & 255);
    }

    private static double lumaStdDev(BufferedImage image, Rectangle area) {
        double sum = 0, sum2 = 0;
        long n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (inArea(image, area, x, y)) {
                    double l = luma(image.getRGB(x, y));
                    sum += l;
                    sum2 += l * l;
                    n++;
                }
            }
        }
        return Math.sqrt(Math.max(0, sum2 / n - sq(sum / n)));
    }

    private static double lumaShare(BufferedImage image, Rectangle area, int from, int to) {
        long inside = 0, n = 0;
        for (int y = area.y; y < area.y + area.height; y++) {
            for (int x = area.x; x < area.x + area.width; x++) {
                double l = luma(image.getRGB(x, y));
                if (l >= from && l <= to) {
                    inside++;
                }
                n++;
            }
        }
        return (double) inside / n;
    }

    private static double[] greyThumb(BufferedImage image, Rectangle face) {
        BufferedImage thumb = scale(image.getSubimage(face.x, face.y, face.width, face.height), 16, 16);
        double[] values = new double[256];
        double mean = 0;
        for (int i = 0; i < 256; i++) {
            values[i] = luma(thumb.getRGB(i % 16, i / 16));
            mean += values[i] / 256;
        }
        for (int i = 0; i < 256; i++) {
            values[i] -= mean;
        }
        return values;
    }

    /** A w:h box around the face (one and a half face heights tall, inside the image), scaled to outW x outH. */
    private static BufferedImage crop(BufferedImage image, Rectangle face, int w, int h, int outW, int outH) {
        int boxH = Math.min(image.getHeight(), face.height * 3 / 2);
        int boxW = Math.min(image.getWidth(), boxH * w / h);
        int x = Math.max(0, Math.min(image.getWidth() - boxW, (int) face.getCenterX() - boxW / 2));
        int y = Math.max(0, Math.min(image.getHeight() - boxH, (int) face.getCenterY() - boxH / 2));
        return scale(image.getSubimage(x, y, boxW, boxH), Math.max(1, outW), Math.max(1, outH));
    }

    private static BufferedImage scale(BufferedImage image, int width, int height) {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return out;
    }

    private static BufferedImage decode(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String encode(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static double sq(double v) {
        return v * v;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
