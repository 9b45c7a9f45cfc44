// Build helper, run by exec-maven-plugin with the JDK alone (java build/UnpackAars.java ...).
// Maven puts no AAR on a class path: this unzips each listed AAR's classes.jar (and libs/*.jar)
// into a classes folder, and in "main" mode copies each AAR's res/ and each listed jar's assets/,
// reads each AAR's manifest package, then runs aapt once over the app's res and the AARs' res
// (and the jars' assets) to make R and the resource apk.
// Arguments: main <aar-list> <classes-dir> <work-dir> <manifest> <framework-apk> <r-dir> <apk> <app-res> <extra-packages>
//            test <aar-list> <classes-dir> <work-dir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class UnpackAars {
    public static void main(String[] a) throws Exception {
        String list = new String(Files.readAllBytes(Paths.get(a[1]))).trim();
        Path classes = Paths.get(a[2]), work = Paths.get(a[3]);
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        int n = 0;
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            if (aar.endsWith(".jar")) unzip(Files.newInputStream(Paths.get(aar)), work, "assets/");
            if (!aar.endsWith(".aar")) continue;
            Path dir = work.resolve(String.valueOf(n++));
            unzip(Files.newInputStream(Paths.get(aar)), dir, null);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes, ".class");
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                for (Path l : ds) unzip(Files.newInputStream(l), classes, ".class");
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest)));
                if (m.find()) packages.add(m.group(1));
            }
        }
        if (!"main".equals(a[0])) return;
        for (String p : a[9].split(",")) if (!p.trim().isEmpty()) packages.add(p.trim());
        Files.createDirectories(Paths.get(a[6]));
        Files.createDirectories(work.resolve("assets"));
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", a[4], "-I", a[5], "-J", a[6], "-F", a[7], "--extra-packages", String.join(":", packages),
                "-A", work.resolve("assets").toString(), "-S", a[8]));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void unzip(InputStream in, Path to, String only) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || (only != null && !e.getName().endsWith(only) && !e.getName().startsWith(only))) continue;
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
