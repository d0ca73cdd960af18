// Build helper run by Maven (exec-maven-plugin, `java build/Tool.java <basedir>`) in generate-sources. Maven puts no
// AAR on a class path, so this unpacks the androidx AARs' classes into target/classes (test AARs: target/test-classes),
// packages the app's manifest and resources with the AARs' resources by Debian's aapt into target/app-res.apk, writes
// the libraries' R classes with the ids aapt gave, and tells Robolectric where the package is.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Tool {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<String> main = list("aar-main.txt"), test = new ArrayList<>(list("aar-test.txt"));
        test.removeAll(main);
        Path resRoot = target.resolve("aar-res"), gen = target.resolve("aar-gen");
        deleteTree(resRoot);
        deleteTree(gen);
        StringBuilder activities = new StringBuilder();
        Map<String, String> rTxtByPackage = new TreeMap<>();
        List<String> aaptArgs = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", target.resolve("AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        for (String aar : concat(main, test)) {
            Path classesOut = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            String manifest = "", rTxt = "";
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip.getInputStream(e), classesOut);
                    } else if (n.startsWith("res/")) {
                        Path out = resRoot.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.startsWith("res/values")) data = fixValues(new String(data, "UTF-8")).getBytes("UTF-8");
                        Files.write(out, data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    } else if (n.equals("R.txt")) {
                        rTxt = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    }
                }
            }
            Matcher act = Pattern.compile("<activity\\b[^>]*?(/>|>.*?</activity>)", Pattern.DOTALL).matcher(manifest);
            while (act.find()) activities.append(act.group()).append('\n');
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (pkg.find() && !rTxt.isBlank()) rTxtByPackage.merge(pkg.group(1), rTxt, String::concat);
            if (Files.isDirectory(resRoot.resolve(name).resolve("res"))) {
                aaptArgs.add("-S");
                aaptArgs.add(resRoot.resolve(name).resolve("res").toString());
            }
        }
        // The app's manifest with the libraries' activities (ComponentActivity for Compose tests, androidx.test's).
        String appManifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        appManifest = appManifest.replace("</application>", activities.toString().replaceAll("\\s(tools):[\\w]+=\"[^\"]*\"", "") + "</application>");
        Files.writeString(target.resolve("AndroidManifest.xml"), appManifest);
        Path symbols = target.resolve("aapt-symbols");
        Files.createDirectories(symbols);
        aaptArgs.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", target.resolve("app-res.apk").toString(), "--output-text-symbols", symbols.toString(),
                "-J", symbols.toString()));
        Process p = new ProcessBuilder(aaptArgs).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeLibraryRClasses(Files.readString(symbols.resolve("R.txt")), rTxtByPackage, gen);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("app-res.apk") + "\n"
                + "android_merged_manifest=" + target.resolve("AndroidManifest.xml") + "\n"
                + "android_custom_package=com.synolix.support\n");
    }

    static List<String> list(String file) throws IOException {
        String s = Files.readString(target.resolve(file)).trim();
        return s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator));
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    // aapt 1 rejects `<id name="x"/>` and attributes newer than its framework (API 29), such as android:lStar.
    static String fixValues(String xml) {
        return xml.replaceAll("<id\\s+name=", "<item type=\"id\" name=")
                .replaceAll("(?s)<item name=\"android:lStar\"[^>]*>[^<]*</item>", "")
                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
    }

    static void unzip(InputStream in, Path out) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            Path f = out.resolve(e.getName());
            if (e.isDirectory()) continue;
            Files.createDirectories(f.getParent());
            Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // Each library's R class lists its own symbols (its R.txt) with the ids aapt gave them in the app's package.
    static void writeLibraryRClasses(String appRTxt, Map<String, String> rTxtByPackage, Path gen) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String line : appRTxt.split("\n")) {
            String[] f = line.trim().split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[2] + " = " + f[3].trim());
        }
        List<String> files = new ArrayList<>();
        for (Map.Entry<String, String> e : rTxtByPackage.entrySet()) {
            Map<String, Set<String>> byClass = new TreeMap<>();
            for (String line : e.getValue().split("\n")) {
                String[] f = line.trim().split(" ", 4);
                if (f.length == 4 && values.containsKey(f[1] + " " + f[2]))
                    byClass.computeIfAbsent(f[1], k -> new TreeSet<>()).add(values.get(f[1] + " " + f[2]));
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> c : byClass.entrySet()) {
                src.append("public static final class ").append(c.getKey()).append(" {\n");
                for (String field : c.getValue()) src.append("public static ").append(field).append(";\n");
                src.append("}\n");
            }
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src.append("}\n").toString());
            files.add(file.toString());
        }
        if (files.isEmpty()) return;
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", target.resolve("classes").toString()));
        javac.addAll(files);
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac failed on the libraries' R classes");
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
