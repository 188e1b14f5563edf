// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.DownloadTarget;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.internal.EventsAndCallbacks;
import com.teamdev.jxbrowser.navigation.event.FrameDocumentLoadFinished;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.net.FormData;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Carga cada URL en un hilo propio, como un navegador, y emite allí sus eventos: la URL pasa por el
 * BeforeUrlRequestCallback de la red del engine; un esquema con InterceptUrlRequestCallback lo
 * sirve su job; si no, data: se decodifica y http, https y file se piden con el JDK (POST con los
 * pares de uploadData). Una respuesta adjunta va al StartDownloadCallback.
 */
public final class Navigation extends EventsAndCallbacks {

    private static final Pattern SCRIPT = Pattern.compile("(?is)<script[^>]*>(.*?)</script>");
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)\"?");
    private static final int TIMEOUT_MS = 15_000;

    private final Browser browser;
    private final AtomicInteger cargaActual = new AtomicInteger();

    public Navigation(Browser browser) {
        this.browser = browser;
    }

    public Browser browser() { return browser; }

    public void loadUrl(String url) {
        loadUrl(LoadUrlParams.newBuilder(url).build());
    }

    public void loadUrl(LoadUrlParams params) {
        browser.checkOpen();
        int carga = cargaActual.incrementAndGet();
        Thread hilo = new Thread(() -> cargar(params, carga), "jxbrowser-stub-navigation");
        hilo.setDaemon(true);
        hilo.start();
    }

    /** Termina la carga en curso: sus eventos ya no se emiten. */
    public void stop() {
        // Bumping the counter only makes vigente false, so the old load's events are not fired;
        // its thread is not interrupted, and its request and scripts still run. In JxBrowser,
        // stop() halts the load in Chromium.
        cargaActual.incrementAndGet();
    }

    private boolean vigente(int carga) {
        return carga == cargaActual.get() && !browser.isClosed();
    }

    private void cargar(LoadUrlParams params, int carga) {
        String url = params.url();
        byte[] cuerpo;
        String adjunto;
        try {
            url = redirigir(url);
            cuerpo = interceptar(url);
            adjunto = null;
            if (cuerpo == null) {
                URLConnection con = abrir(url, params.uploadData());
                cuerpo = leer(con);
                adjunto = nombreAdjunto(con.getHeaderField("Content-Disposition"));
            }
        } catch (Exception ex) {
            if (vigente(carga)) {
                Frame frame = new Frame(browser, "");
                browser.commit(frame, url);
                fire(new FrameLoadFailed(frame, ex.toString()));
            }
            return;
        }

        if (adjunto != null) {
            StartDownloadCallback callback = browser.callback(StartDownloadCallback.class);
            Download download = new Download(new DownloadTarget(adjunto), cuerpo);
            if (callback != null) {
                callback.on(new StartDownloadCallback.Params(download), new StartDownloadCallback.Action(download));
            }
            return;
        }
        if (!vigente(carga)) {
            return;
        }

        // The body is always decoded as UTF-8, whatever charset the response headers or the page
        // declare; Chromium honours the declared encoding.
        String html = new String(cuerpo, StandardCharsets.UTF_8);
        Frame frame = new Frame(browser, html);
        browser.commit(frame, url);
        InjectJsCallback inject = browser.callback(InjectJsCallback.class);
        if (inject != null) {
            inject.on(new InjectJsCallback.Params(frame));
        }
        // Only the inline text of each script block runs, in document order, through Rhino, with
        // no DOM. A script with a src attribute has empty text here, and nothing is fetched for
        // it; Chromium loads and runs external scripts.
        Matcher script = SCRIPT.matcher(html);
        while (script.find()) {
            frame.executeJavaScript(script.group(1));
        }

        if (vigente(carga)) {
            fire(new FrameDocumentLoadFinished(frame));
            fire(new FrameLoadFinished(frame));
            fire(new LoadFinished(this));
        }
    }

    private String redirigir(String url) {
        BeforeUrlRequestCallback callback = browser.engine().network().callback(BeforeUrlRequestCallback.class);
        for (int i = 0; callback != null && i < 10; i++) {
            String destino = callback.on(new BeforeUrlRequestCallback.Params(new UrlRequest(url))).redirectUrl();
            if (destino == null || destino.equals(url)) {
                break;
            }
            url = destino;
        }
        return url;
    }

    /** El documento que escribe el job del esquema de la URL, o null si nadie la intercepta. */
    private byte[] interceptar(String url) throws IOException {
        byte[] interceptado = null;
        String esquema = url.substring(0, Math.max(0, url.indexOf(':')));
        for (Map.Entry<Scheme, InterceptUrlRequestCallback> entrada : browser.engine().options().schemes().entrySet()) {
            if (entrada.getKey().name().equalsIgnoreCase(esquema)) {
                InterceptUrlRequestCallback.Response respuesta =
                        entrada.getValue().on(new InterceptUrlRequestCallback.Params(new UrlRequest(url)));
                if (respuesta.job() != null) {
                    interceptado = respuesta.job().data();
                }
            }
        }
        if (interceptado == null && url.startsWith("data:")) {
            int coma = url.indexOf(',');
            String datos = url.substring(coma + 1);
            interceptado = url.substring(0, coma).endsWith(";base64")
                    ? Base64.getDecoder().decode(datos)
                    : URLDecoder.decode(datos, "UTF-8").getBytes(StandardCharsets.UTF_8);
        }
        return interceptado;
    }

    private static URLConnection abrir(String url, FormData formData) throws IOException {
        URLConnection con = new URL(url).openConnection();
        con.setConnectTimeout(TIMEOUT_MS);
        con.setReadTimeout(TIMEOUT_MS);
        if (formData != null && con instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) con;
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(formData.toUrlEncoded().getBytes(StandardCharsets.UTF_8));
            }
        }
        return con;
    }

    private static byte[] leer(URLConnection con) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            byte[] bloque = new byte[8192];
            int n;
            while ((n = in.read(bloque)) != -1) {
                buffer.write(bloque, 0, n);
            }
        }
        return buffer.toByteArray();
    }

    private static String nombreAdjunto(String disposicion) {
        // Here a response becomes a download only through a Content-Disposition header that starts
        // with attachment. Chromium also downloads responses whose MIME type it cannot display.
        if (disposicion == null || !disposicion.trim().toLowerCase().startsWith("attachment")) {
            return null;
        }
        Matcher nombre = FILENAME.matcher(disposicion);
        return nombre.find() ? nombre.group(1) : "download";
    }
}
