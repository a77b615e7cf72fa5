/*
 * Prepares an Android app so its JVM tests can build and run under Robolectric. main reads its
 * key=value arguments into the static map a, which every step then reads. The steps run in a fixed
 * order: sources are staged, then main AAR classes and test-only AAR classes are extracted,
 * resources are linked, native libraries are built, and the config file is written last. Stamp
 * files and checks for existing outputs let a later run skip extraction, per-AAR resource
 * compiling and unchanged native builds. Any external tool that exits non-zero aborts the whole
 * run through run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources (see pom.xml):
 * 1. stages src/main/java less the files named in tools/exclude.txt;
 * 2. puts the classes of every AAR (classes.jar, libs/*.jar) into the class directories;
 * 3. compiles the AARs' and the app's resources with aapt2, links them against Debian's framework-res.apk into
 *    resources.ap_, writes R.java for the app's packages and an R class per AAR from its own R.txt;
 * 4. builds the native stand-ins of stubs/native with gcc;
 * 5. writes the test_config.properties that Robolectric reads.
 * Arguments are key=value pairs.
 */
public class AndroidPrep {
    /**
     * Filled once by main and read by every step; a key that was never passed reads as null.
     */
    static Map<String, String> a = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String s : args) {
            // Only the first '=' splits, so "work=out/x=y" stores key work with value "out/x=y";
            // an argument without '=' makes substring(0, -1) throw, and a repeated key keeps its
            // last value.
            int i = s.indexOf('=');
            a.put(s.substring(0, i), s.substring(i + 1));
        }
        long t = System.currentTimeMillis();
        stage();
        Path work = Paths.get(a.get("work"));
        Files.createDirectories(work);
        List<Path> main = aars("mainAars"), test = aars("testAars");
        // An AAR on both lists is dropped from the test list, so its classes are extracted into
        // the main class directory only.
        test.removeAll(main);
        extract(main, Paths.get(a.get("classes")), work.resolve("classes-main.stamp"));
        extract(test, Paths.get(a.get("testClasses")), work.resolve("classes-test.stamp"));
        resources(main, work);
        natives();
        Path cfg = Paths.get(a.get("testConfig"));
        Files.createDirectories(cfg.getParent());
        // The paths are made absolute so the file does not depend on the directory the tests later
        // run from.
        Files.writeString(cfg, "android_merged_manifest=" + Paths.get(a.get("manifest")).toAbsolutePath() + "\n"
                + "android_resource_apk=" + Paths.get(a.get("apk")).toAbsolutePath() + "\n"
                + "android_custom_package=" + manifestPackage(Paths.get(a.get("manifest"))) + "\n");
        System.out.println("AndroidPrep: " + (System.currentTimeMillis() - t) + " ms");
    }

    // ---------------------------------------------------------------- staging
    static void stage() throws IOException {
        Path src = Paths.get(a.get("javaSrc")), staged = Paths.get(a.get("staged"));
        Set<String> excluded = new HashSet<>();
        List<String> prefixes = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(a.get("exclude")))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Blank lines and lines starting with '#' are ignored; an entry ending in "/" excludes
            // a whole directory prefix, and any other entry excludes one exact relative path.
            if (line.endsWith("/")) prefixes.add(line); else excluded.add(line);
        }
        // include is split on commas, colons or whitespace and can only bring back exact-path
        // exclusions, never prefix ones.
        for (String extra : a.getOrDefault("include", "").split("[,:\\s]+")) excluded.remove(extra);
        // The staged tree is rebuilt from nothing each run, so files deleted or newly excluded in
        // the source do not linger, and the copy below never meets an existing file.
        deleteTree(staged);
        int n = 0;
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Backslashes become '/' so exclude entries written with forward slashes also
                // match on Windows.
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (!(rel.endsWith(".kt") || rel.endsWith(".java")) || excluded.contains(rel)) continue;
                if (prefixes.stream().anyMatch(rel::startsWith)) continue;
                Path to = staged.resolve(rel);
                Files.createDirectories(to.getParent());
                Files.copy(f, to);
                n++;
            }
        }
        System.out.println("AndroidPrep: staged " + n + " source files");
    }

    // ---------------------------------------------------------------- AAR classes
    static List<Path> aars(String key) {
        String v = a.getOrDefault(key, "");
        List<Path> out = new ArrayList<>();
        // Only entries ending in ".aar" are kept; an absent or empty key gives an empty list.
        for (String p : v.split(File.pathSeparator)) if (p.endsWith(".aar")) out.add(Paths.get(p));
        return out;
    }

    static void extract(List<Path> aars, Path to, Path stamp) throws IOException {
        // The cache key is only the list of AAR paths, so an AAR rewritten in place under the same
        // path is not extracted again.
        String key = aars.toString();
        if (Files.exists(stamp) && Files.readString(stamp).equals(key) && Files.isDirectory(to)) return;
        Files.createDirectories(to);
        // Shared by every AAR of this call, so a module file name seen in an earlier AAR is
        // treated as taken.
        Set<String> modules = new HashSet<>();
        for (Path aar : aars) {
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // The nested jar is read straight from the AAR's stream, without a
                        // temporary file.
                        try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
                            unjar(in, to, modules, aar.getFileName().toString());
                        }
                    }
                }
            }
        }
        Files.writeString(stamp, key);
    }

    static void unjar(ZipInputStream in, Path to, Set<String> modules, String owner) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // Directories, manifests, module-info and multi-release copies are skipped, so only
            // ordinary entries reach the shared class directory.
            if (e.isDirectory() || n.endsWith("MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.startsWith("META-INF/versions/")) continue;
            if (n.endsWith(".kotlin_module") && !modules.add(n))   // two AARs may carry the same module name
                n = n.replace(".kotlin_module", "_" + owner.replaceAll("\\W", "_") + ".kotlin_module");
            Path f = to.resolve(n);
            Files.createDirectories(f.getParent());
            // When two jars hold the same entry, the one extracted later overwrites the earlier
            // one.
            Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------------------------------------------------------------- resources
    static final Pattern QUALIFIED_V = Pattern.compile(".*-v(\\d+)$");

    static void resources(List<Path> aars, Path work) throws Exception {
        Path compiled = work.resolve("compiled");
        Files.createDirectories(compiled);
        // With --auto-add-overlay every -R input is an overlay and the last conflicting one wins,
        // so the app's resources, added last, take precedence over all library resources.
        List<String> link = new ArrayList<>(List.of(a.get("aapt2"), "link", "-o", a.get("apk"),
                "--manifest", a.get("manifest"), "-I", a.get("frameworkRes"),
                "--min-sdk-version", a.get("minSdk"), "--target-sdk-version", a.get("targetSdk"),
                "--auto-add-overlay", "--no-version-vectors", "--java", a.get("rDir"),
                "--output-text-symbols", work.resolve("R.txt").toString()));
        if (!a.getOrDefault("extraPackages", "").isBlank()) link.addAll(List.of("--extra-packages", a.get("extraPackages")));
        Path assets = Paths.get(a.get("manifest")).resolveSibling("assets");
        if (Files.isDirectory(assets)) link.addAll(List.of("-A", assets.toString()));
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        int i = 0;
        for (Path aar : aars) {
            // The zero-padded index keeps names unique and in list order: a third AAR named
            // material.aar becomes "002-material".
            String name = String.format("%03d-%s", i++, aar.getFileName().toString().replace(".aar", ""));
            Path zip = compiled.resolve(name + ".zip");
            Path dir = work.resolve("res").resolve(name);
            try (ZipFile z = new ZipFile(aar.toFile())) {
                ZipEntry rtxt = z.getEntry("R.txt"), manifest = z.getEntry("AndroidManifest.xml");
                if (rtxt != null && manifest != null && z.getInputStream(rtxt).available() >= 0) {
                    Path r = work.resolve("rtxt").resolve(name + ".txt");
                    Files.createDirectories(r.getParent());
                    // The R.txt copy is kept across runs and is only written the first time.
                    if (!Files.exists(r)) Files.copy(z.getInputStream(rtxt), r);
                    String pkg = manifestPackage(new String(z.getInputStream(manifest).readAllBytes()));
                    // An empty R.txt or a manifest without a package is skipped; a later AAR with
                    // the same package replaces the earlier entry.
                    if (Files.size(r) > 0 && pkg != null) libraryRTxt.put(pkg, r);
                }
                // The compiled zip is cached; if it already exists, the AAR's resources are
                // neither unpacked nor compiled again.
                if (!Files.exists(zip)) {
                    boolean any = false;
                    for (ZipEntry e : Collections.list(z.entries())) {
                        if (!e.getName().startsWith("res/") || e.isDirectory()) continue;
                        Path f = dir.resolve(e.getName().substring(4));
                        Files.createDirectories(f.getParent());
                        Files.copy(z.getInputStream(e), f, StandardCopyOption.REPLACE_EXISTING);
                        any = true;
                    }
                    // An AAR with no res/ entries produces no zip, so it adds no -R input to the
                    // link.
                    if (!any) continue;
                    fixLibraryRes(dir);
                    run(List.of(a.get("aapt2"), "compile", "--dir", dir.toString(), "-o", zip.toString()));
                }
            }
            if (Files.exists(zip)) link.addAll(List.of("-R", zip.toString()));
        }
        // The app's resources are always recompiled, and the "zzz" name sorts after every numbered
        // library zip.
        Path app = compiled.resolve("zzz-app.zip");
        Files.deleteIfExists(app);
        run(List.of(a.get("aapt2"), "compile", "--dir", a.get("res"), "-o", app.toString()));
        link.addAll(List.of("-R", app.toString()));
        // Clearing rDir removes R.java files of packages that are gone; the library R classes are
        // written only after the link has filled it again.
        deleteTree(Paths.get(a.get("rDir")));
        Files.createDirectories(Paths.get(a.get("rDir")));
        run(link);
        libraryRClasses(libraryRTxt, work.resolve("R.txt"));
    }

    /** Debian's aapt2 is Android 10's and links against API 29: drop what it cannot read. */
    static void fixLibraryRes(Path dir) throws IOException {
        Map<String, String> keep = new HashMap<>();   // "type/name" defined outside the dropped directories
        Map<String, String> dropped = new TreeMap<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(dir)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            Matcher m = QUALIFIED_V.matcher(d.getFileName().toString());
            // A directory whose last qualifier is v30 or higher is dropped: "values-v31" and
            // "drawable-night-v30" go, "values-v21" stays.
            boolean drop = m.matches() && Integer.parseInt(m.group(1)) >= 30;
            // Both maps are used as sets of "type/name" symbols.
            for (String sym : symbols(d)) (drop ? dropped : keep).put(sym, sym);
            if (drop) deleteTree(d);
        }
        StringBuilder extra = new StringBuilder();
        for (String sym : dropped.keySet()) {
            // Only symbols defined nowhere else get a placeholder, so references from kept files
            // still link; types outside this switch, such as layout, get none.
            if (keep.containsKey(sym)) continue;
            String type = sym.substring(0, sym.indexOf('/')), name = sym.substring(sym.indexOf('/') + 1);
            switch (type) {
                case "color" -> extra.append("<color name=\"").append(name).append("\">#00000000</color>\n");
                case "drawable" -> extra.append("<drawable name=\"").append(name).append("\">#00000000</drawable>\n");
                case "dimen" -> extra.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n");
                case "string" -> extra.append("<string name=\"").append(name).append("\"></string>\n");
                case "bool" -> extra.append("<bool name=\"").append(name).append("\">false</bool>\n");
                case "integer" -> extra.append("<integer name=\"").append(name).append("\">0</integer>\n");
                case "style" -> extra.append("<style name=\"").append(name).append("\"/>\n");
                default -> { }
            }
        }
        if (extra.length() > 0) {
            Files.createDirectories(dir.resolve("values"));
            Files.writeString(dir.resolve("values/zz_dropped.xml"), "<resources>\n" + extra + "</resources>\n");
        }
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(dir)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();   // <macro> (Material >= 1.5) is defined once and used in any file
        for (Path f : xmls) {
            // Every macro is collected before any file is rewritten, because a macro may be used
            // in a different file from the one that defines it.
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmls) {
            String x = Files.readString(f), y = x;
            // The API 29 framework table has no android:lStar, so that attribute declaration
            // becomes a local float attribute instead.
            y = y.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                    .replace("<attr name=\"android:lStar\" />", "<attr name=\"android_lStar\" format=\"float\"/>");
            if (!macros.isEmpty()) {
                y = MACRO.matcher(y).replaceAll("");
                // A reference is replaced only when followed by a quote or '<', so replacing macro
                // "a" leaves "@macro/ab" alone; for example, android:color="@macro/x" with x
                // defined as ?attr/y becomes android:color="?attr/y".
                for (var e : macros.entrySet()) y = y.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                        .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            }
            // A file is rewritten only when its content actually changed.
            if (!y.equals(x)) Files.writeString(f, y);
        }
    }

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");

    /**
     * Group 3 holds the rest of the tag's attributes and is not used by symbols.
     */
    static final Pattern VALUE = Pattern.compile("<(color|dimen|string|bool|integer|style|drawable|item)\\s[^>]*?name=\"([^\"]+)\"([^>]*)>");

    static Set<String> symbols(Path d) throws IOException {
        Set<String> out = new HashSet<>();
        // The resource type is the folder name before its first '-': "drawable-hdpi" gives
        // "drawable".
        String folder = d.getFileName().toString().split("-")[0];
        try (Stream<Path> s = Files.list(d)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                if (!folder.equals("values")) {
                    String n = f.getFileName().toString();
                    // Outside values folders, each file is one symbol named up to its first '.':
                    // "ic_x.9.png" becomes "drawable/ic_x".
                    out.add(folder + "/" + (n.contains(".") ? n.substring(0, n.indexOf('.')) : n));
                    continue;
                }
                Matcher m = VALUE.matcher(Files.readString(f));
                while (m.find()) {
                    String type = m.group(1);
                    // An <item> counts only if it has a type attribute, so <item type="dimen"
                    // name="gap"> gives "dimen/gap", while style items, which have no type, are
                    // skipped.
                    if (type.equals("item")) {
                        Matcher t = Pattern.compile("type=\"(\\w+)\"").matcher(m.group(0));
                        if (!t.find()) continue;
                        type = t.group(1);
                    }
                    out.add(type + "/" + m.group(2));
                }
            }
        }
        return out;
    }

    /** An R class per AAR with the symbols of its own R.txt, valued from the linked table (as AGP does). */
    static void libraryRClasses(Map<String, Path> libs, Path linked) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(linked)) {
            String[] p = line.split(" ", 4);
            // A line such as "int color accent 0x7f010000" maps "color accent" to "int
            // 0x7f010000"; the limit of 4 keeps a styleable array's whole braces list together in
            // one field.
            if (p.length == 4) values.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        // The app package and the extraPackages list already get an R class from aapt2 --java, so
        // they are left out here.
        Set<String> own = new HashSet<>(Arrays.asList((manifestPackage(Paths.get(a.get("manifest"))) + ":"
                + a.getOrDefault("extraPackages", "")).split(":")));
        List<String> unlinked = new ArrayList<>();
        for (var lib : libs.entrySet()) {
            if (own.contains(lib.getKey())) continue;
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                String v = values.get(p[1] + " " + p[2]);
                // A symbol missing from the linked table is recorded in unlinked-symbols.txt
                // instead of stopping the build.
                if (v == null) { unlinked.add(lib.getKey() + " " + line); continue; }
                String javaType = v.startsWith("int[]") ? "int[]" : "int";
                String value = v.substring(v.indexOf(' ') + 1);
                // The array text from the table becomes a Java initializer: "{ 0x7f01, 0x7f02 }"
                // turns into "new int[] { 0x7f01, 0x7f02 }".
                if (javaType.equals("int[]")) value = "new int[] " + value;
                // Using a TreeMap groups fields by resource type and emits the nested classes in
                // alphabetical order.
                classes.computeIfAbsent(p[1], k -> new StringBuilder())
                        .append("    public static final ").append(javaType).append(' ').append(p[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (var c : classes.entrySet())
                src.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            src.append("}\n");
            Path f = Paths.get(a.get("rDir")).resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src);
        }
        // The report file is rewritten on every run, even when it is empty.
        Files.write(linked.resolveSibling("unlinked-symbols.txt"), unlinked);
    }

    static String manifestPackage(Path manifest) throws IOException {
        return manifestPackage(Files.readString(manifest));
    }

    static String manifestPackage(String xml) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
        // Returns the first package attribute found anywhere in the text, or null if there is
        // none.
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- native stand-ins
    static void natives() throws Exception {
        Path src = Paths.get(a.get("nativeSrc")), out = Paths.get(a.get("nativeOut"));
        Files.createDirectories(out);
        // The output directory exists even when there are no native sources to build.
        if (!Files.isDirectory(src)) return;
        String jdk = System.getProperty("java.home");
        List<Path> cs;
        try (Stream<Path> s = Files.list(src)) { cs = s.filter(p -> p.toString().endsWith(".c")).collect(Collectors.toList()); }
        for (Path c : cs) {
            String name = c.getFileName().toString().replace(".c", "");
            Path so = out.resolve("lib" + name + ".so");
            // A library is rebuilt unless it is strictly newer than its source, so equal
            // timestamps also trigger a rebuild.
            if (Files.exists(so) && Files.getLastModifiedTime(so).compareTo(Files.getLastModifiedTime(c)) > 0) continue;
            // JNI headers are taken from the running JDK's include and include/linux directories.
            run(List.of("gcc", "-shared", "-fPIC", "-O2", "-I" + jdk + "/include", "-I" + jdk + "/include/linux",
                    "-o", so.toString(), c.toString()));
        }
    }

    // ---------------------------------------------------------------- helpers
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so a child that fills the pipe
        // cannot stall; on failure it is printed and the message names only the first four words
        // of the command.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, Math.min(4, cmd.size()))));
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
