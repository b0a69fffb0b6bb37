/*
 * Stand-in for the radio's servers, which can't be had on this machine. Serves the files of this
 * folder: the audio stream radio.mp3 (a short generated tone, repeated without end), info.json
 * (edit it to change what the app shows), the presenter's foto.png, the HLS playlist video.m3u8
 * with segmento.ts, and the .html pages. From the project's root: java stubs/ServidorRadio.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

public class ServidorRadio {

    public static final int PORTA = 8094;

    public static void main(String[] args) throws IOException {
        inicia(Path.of("stubs"));
        System.out.println("Servidor da rádio em http://127.0.0.1:" + PORTA + "/");
    }

    public static HttpServer inicia(Path pasta) throws IOException {
        Path raiz = pasta.toAbsolutePath().normalize();
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", PORTA), 0);
        servidor.createContext("/", troca -> responde(raiz, troca));
        servidor.setExecutor(Executors.newCachedThreadPool());
        servidor.start();
        return servidor;
    }

    private static void responde(Path raiz, HttpExchange troca) throws IOException {
        try (troca) {
            Path arquivo = raiz.resolve(troca.getRequestURI().getPath().substring(1)).normalize();
            if (!arquivo.startsWith(raiz) || !Files.isRegularFile(arquivo)) {
                troca.sendResponseHeaders(404, -1);
                return;
            }
            String nome = arquivo.getFileName().toString();
            byte[] dados = Files.readAllBytes(arquivo);
            troca.getResponseHeaders().set("Content-Type", tipo(nome.substring(nome.lastIndexOf('.') + 1)));
            if (nome.endsWith(".mp3")) {
                // As on the air, the stream has no end: the tone repeats until the client leaves.
                troca.sendResponseHeaders(200, 0);
                OutputStream saida = troca.getResponseBody();
                while (true) {
                    saida.write(dados);
                    saida.flush();
                }
            }
            troca.sendResponseHeaders(200, dados.length);
            troca.getResponseBody().write(dados);
        }
    }

    private static String tipo(String extensao) {
        switch (extensao) {
            case "mp3": return "audio/mpeg";
            case "json": return "application/json; charset=utf-8";
            case "png": return "image/png";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "ts": return "video/mp2t";
            default: return "text/html; charset=utf-8";
        }
    }
}
