// Stand-in for the AMS back-end servers (not available here): reads the app's settings file
// (src/main/res/values/settings.xml), the one place that names the servers' addresses and keys.
package agro.navisat.stub;

import java.net.URI;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The app's {@code <string name="...">} settings, read once at start. */
public final class Settings {
    private final Map<String, String> values = new LinkedHashMap<>();
    public final Path file;

    private Settings(Path file) {
        this.file = file;
    }

    static Settings read(Path file) throws Exception {
        Settings settings = new Settings(file);
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(file.toFile()).getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            Element e = (Element) strings.item(i);
            settings.values.put(e.getAttribute("name"), e.getTextContent().trim());
        }
        return settings;
    }

    /** The setting's value; a missing setting stops the start with its name. */
    public String get(String name) {
        String value = values.get(name);
        if (value == null) {
            throw new IllegalStateException("setting \"" + name + "\" missing in " + file);
        }
        return value;
    }

    /** A URL setting, e.g. base_url http://localhost:8090/ams/ gives host localhost, port 8090, path /ams/. */
    public URI url(String name) {
        URI uri = URI.create(get(name));
        if (uri.getPort() < 0 || uri.getHost() == null) {
            throw new IllegalStateException("setting \"" + name + "\" needs a host and a port: " + uri);
        }
        return uri;
    }
}
