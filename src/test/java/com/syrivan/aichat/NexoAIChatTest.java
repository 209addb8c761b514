/*
 * Runs the plugin end to end in a separate JVM under the Bukkit host, typing player lines on
 * standard input and searching standard output. The local chat-completions server replies "<model>
 * answers: <last content>". Each test gets a fresh temporary plugins folder, where limits.yml
 * survives between runs.
 */
package com.syrivan.aichat;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import openai.ChatCompletionsStandIn;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NexoAIChatTest {

    private static int port;

    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();

    @BeforeClass
    public static void startAI() throws IOException {
        port = ChatCompletionsStandIn.start(0).getAddress().getPort();
    }

    private Path file(String name) {
        return plugins.getRoot().toPath().resolve("NexoAIChat/" + name);
    }

    /** Writes the jar's config.yml, pointed at the AI stand-in. */
    private void configure(String text, String replacement) throws IOException {
        Files.createDirectories(file(""));
        // Every "openai" becomes "custom", the key text becomes "key", and each '' becomes the
        // local /v1 URL before the test's own replacement is applied.
        Files.writeString(file("config.yml"), new String(getClass().getResourceAsStream("/config.yml").readAllBytes())
            .replace("openai", "custom").replace("your-api-key-here", "key")
            .replace("''", "http://127.0.0.1:" + port + "/v1").replace(text, replacement));
    }

    private Process start() throws IOException {
        // The plugin class is found from plugin.yml on the test classpath, and the temporary root
        // serves as the plugins folder.
        return new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "org.bukkit.Bukkit", plugins.getRoot().getPath()).start();
    }

    private String run(String typed) throws IOException {
        Process server = start();
        server.getOutputStream().write(typed.getBytes());
        // Closing standard input ends the host's read loop, so the plugin disables, the JVM exits
        // and readAllBytes returns.
        server.getOutputStream().close();
        return new String(server.getInputStream().readAllBytes());
    }

    @Test
    public void enablesWithDefaultConfigThenAnswersPings() throws Exception {
        String out = run("/ai\n@NexoAI hi\n");
        assertTrue(out.contains("/ai <question|limit|reload>") && out.contains("No API key set."));
        // An empty target and replacement change nothing, so only the provider, key and URL edits
        // apply.
        configure("", "");
        out = run("@NexoAI hi\n@NexoAI\n");
        assertTrue(out.contains("[broadcast] §8[§bNexoAI§8] §7§fgpt-4o answers: hi") && out.contains("Ask a question."));
        // /v0/chat/completions is not served, so the request gets a 404 and the failure message is
        // expected.
        configure("/v1", "/v0");
        assertTrue(run("@NexoAI hi\n").contains("The AI request failed."));
    }

    @Test
    public void commandAnswersAndTellsWhatIsLeft() throws Exception {
        configure("", "");
        String out = run("/ai hi\n/ai limit\n");
        assertTrue(out.contains("[broadcast] §8[§bNexoAI§8] §7§fgpt-4o answers: hi") && out.contains("49 of 50"));
    }

    @Test
    public void commandReloadRereadsConfig() throws Exception {
        configure("", "");
        Process server = start();
        var typing = server.outputWriter();
        typing.write("/ai\n");
        typing.flush();
        // Waiting for the first output line ensures the plugin loaded the old config before it is
        // rewritten, so only reload can pick up Helper.
        server.inputReader().readLine();
        configure("bot-name: NexoAI", "bot-name: Helper");
        typing.write("/ai reload\n@Helper hi\n");
        typing.close();
        assertTrue(new String(server.getInputStream().readAllBytes()).contains("answers: hi"));
    }

    @Test
    public void dailyLimitHoldsAcrossRestartsAndStartsAfreshOnANewDate() throws Exception {
        configure("day: 50", "day: 1");
        run("@NexoAI hi\n");
        assertTrue(run("@NexoAI hi\n").contains("None left today."));
        Path limits = file("limits.yml");
        Files.writeString(limits, Files.readString(limits).replace(LocalDate.now().toString(), "2000-01-01"));
        assertTrue(run("@NexoAI hi\n").contains("answers: hi"));
    }
}
