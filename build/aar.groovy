// Runs inside Maven (gmavenplus-plugin, phase generate-sources), before kapt. Two jobs:
// 1. For every dependency of type "aar" (Maven downloads them but never puts them on a class path):
//    its classes.jar and libs/*.jar are exploded into target/classes (main scopes; rebuilt on every run) or
//    target/test-classes (test scope), so kotlinc, kapt, javac and surefire all see them;
//    its res/ and AndroidManifest.xml are copied to target/aar/<group>__<artifact>/ (main scopes only).
// 2. aapt (v1, Debian) compiles src/main/res + every AAR res/ into target/app.ap_ (for Robolectric) and writes R.java:
//    the app's R to target/generated-sources/r, one R per AAR package (--extra-packages) to .../r-libs.
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

def props = project.properties
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File classesDir = new File(project.build.outputDirectory)
File testClassesDir = new File(project.build.testOutputDirectory)
File rDir = new File(props['r.dir'])
File apFile = new File(props['resource.apk'])
File manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
File appRes = new File(project.basedir, 'src/main/res')
def mainScopes = ['compile', 'provided', 'system', 'runtime']

def explode = { InputStream jarIn, File dest ->
    def zin = new ZipInputStream(jarIn)
    def e
    while ((e = zin.nextEntry) != null) {
        def n = e.name
        if (e.directory || n == 'META-INF/MANIFEST.MF' || n.endsWith('module-info.class')) continue
        def f = new File(dest, n)
        f.parentFile.mkdirs()
        f.withOutputStream { out -> zin.transferTo(out) }
    }
}

// android: attributes that API 29's framework-res.apk lacks but AARs use (android:lStar is API 31, androidx.core)
def newerAndroidAttrs = ['lStar']
// aapt v1 (Debian, Android 10) does not know some things that AGP/aapt2-built AARs contain:
def patchValues = { File f ->
    String s = f.getText('UTF-8')
    String t = s
    // <id name="x"/> (aapt2 syntax) -> <item type="id" name="x"/>
    t = t.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
    // android: attributes newer than the API-29 framework-res.apk: drop them from <declare-styleable>s
    newerAndroidAttrs.each { a -> t = t.replaceAll(/\s*<attr name="android:${a}"\s*\/>/, '') }
    if (t != s) f.setText(t, 'UTF-8')
}

// ---- app sources: src/main/java less the files listed in build/excluded.txt (those that don't compile yet,
// and checked-in Hilt output that kapt regenerates) -> ${app.src}, which kapt, kotlinc and javac compile ----
File javaRoot = new File(project.basedir, 'src/main/java')
File appSrc = new File(props['app.src'])
def excluded = new File(project.basedir, 'build/excluded.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
if (appSrc.exists()) appSrc.deleteDir()
int copied = 0
javaRoot.eachFileRecurse { f ->
    if (!f.isFile()) return
    String rel = project.basedir.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (rel in excluded) return
    File dst = new File(appSrc, javaRoot.toPath().relativize(f.toPath()).toString())
    dst.parentFile.mkdirs()
    dst.bytes = f.bytes
    copied++
}
log.info("app sources: ${copied} files copied, ${excluded.size()} left out (build/excluded.txt)")

long t0 = System.currentTimeMillis()
// target/classes is rebuilt from the AARs on every build, so no stale app classes (old Foo_Factory,
// hilt_aggregated_deps) from an earlier build can leak into kapt's class path.
if (classesDir.exists()) classesDir.deleteDir()
def aars = project.artifacts.findAll { it.type == 'aar' }
def resDirs = []
def packages = new LinkedHashSet()
int exploded = 0
aars.each { a ->
    boolean main = a.scope in mainScopes
    File dir = new File(aarRoot, "${a.groupId}__${a.artifactId}")
    File resMarker = new File(dir, '.unpacked')          // res/ + manifest already copied from this exact file?
    File clsMarker = new File(main ? classesDir : testClassesDir, "META-INF/aar/${a.groupId}__${a.artifactId}")
    String stamp = a.file.path
    boolean needRes = main && !(resMarker.exists() && resMarker.text == stamp)
    boolean needCls = !(clsMarker.exists() && clsMarker.text == stamp)
    if (needRes) { if (dir.exists()) dir.deleteDir(); dir.mkdirs() }
    if (needRes || needCls) {
        new ZipFile(a.file).withCloseable { zf ->
            zf.entries().each { e ->
                def n = e.name
                if (e.directory) return
                if (needCls && (n == 'classes.jar' || (n.startsWith('libs/') && n.endsWith('.jar')))) {
                    zf.getInputStream(e).withCloseable { explode(it, main ? classesDir : testClassesDir) }
                } else if (needRes && (n.startsWith('res/') || n == 'AndroidManifest.xml')) {
                    File f = new File(dir, n)
                    f.parentFile.mkdirs()
                    zf.getInputStream(e).withCloseable { i -> f.withOutputStream { o -> i.transferTo(o) } }
                    if (n ==~ /res\/values[^\/]*\/.*\.xml/) patchValues(f)
                }
            }
        }
        if (needRes) resMarker.text = stamp
        if (needCls) { clsMarker.parentFile.mkdirs(); clsMarker.text = stamp }
        exploded++
    }
    if (main) {
        File res = new File(dir, 'res')
        if (res.isDirectory()) resDirs << res
        File m = new File(dir, 'AndroidManifest.xml')
        if (m.exists()) {
            def mm = (m.text =~ /\spackage\s*=\s*"([^"]+)"/)
            if (mm.find()) packages << mm.group(1)
        }
    }
}
log.info("aar: ${aars.size()} AARs, ${exploded} unpacked now, ${resDirs.size()} with res/, ${packages.size()} packages " +
         "(${System.currentTimeMillis() - t0} ms)")

// ---- aapt ----
def manifestPkg = (manifest.text =~ /\spackage\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }
// R package of the app (like AGP's "namespace"); may differ from the manifest package (the application id)
def appPkg = props['r.package'] ?: manifestPkg
packages.remove(appPkg)
if (rDir.exists()) rDir.deleteDir()
rDir.mkdirs()
def cmd = [props['aapt'], 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-I', props['android.framework.res'], '-S', appRes.path]
resDirs.each { cmd << '-S' << it.path }
if (appPkg != manifestPkg) cmd += ['--custom-package', appPkg]
cmd += ['--extra-packages', packages.join(':'), '-J', rDir.path, '-F', apFile.path]
long t1 = System.currentTimeMillis()
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
int rc = proc.waitFor()
if (out.trim()) log.info(out.trim())
if (rc != 0) throw new RuntimeException("aapt failed with exit code ${rc}")
log.info("aapt: ok (${System.currentTimeMillis() - t1} ms) -> ${apFile}")
// Library code still reads R.styleable.<X>_android_<attr> for the dropped attributes: alias that index to the
// library's own same-named attribute (<X>_<attr>), which is what androidx.core reads below API 31 anyway.
int aliased = 0
rDir.eachFileRecurse { f ->
    if (f.name != 'R.java') return
    String s = f.getText('UTF-8'), t = s
    newerAndroidAttrs.each { a ->
        t = t.replaceAll(/(?m)^(\s*)public static (final )?int (\w+)_${a} ?= ?(\d+);/) { all, ind, fin, st, idx ->
            t.contains("int ${st}_android_${a}") ? all : "${all}\n${ind}public static ${fin ?: ''}int ${st}_android_${a}=${idx};"
        }
    }
    if (t != s) { f.setText(t, 'UTF-8'); aliased++ }
}
log.info("aapt: aliased dropped android attrs in ${aliased} R.java files")
// Library R classes (one per AAR package, each listing every resource) go to r-libs: only javac compiles them
// (kotlinc and kapt need just the app's R, so they are not slowed down by ~100 big R.java files).
File rLibs = new File(props['r.libs.dir'])
if (rLibs.exists()) rLibs.deleteDir()
packages.each { pkg ->
    def rel = pkg.replace('.', '/') + '/R.java'
    File src = new File(rDir, rel)
    if (src.exists()) {
        File dst = new File(rLibs, rel)
        dst.parentFile.mkdirs()
        // drop aapt's javadoc (most of the bytes) while moving
        dst.setText(src.getText('UTF-8').replaceAll(/(?s)\/\*\*.*?\*\//, ''), 'UTF-8')
        src.delete()
    }
}
// If the app keeps a hand-written R.java for its own package: check that every id in it equals the id aapt gave
// (fixed by res/values/public.xml), then drop aapt's copy to avoid a duplicate class.
def rFields = { String text ->
    def m = [:]
    String type = null
    text.eachLine { line ->
        def c = (line =~ /public static final class (\w+)/)
        if (c.find()) { type = c.group(1); return }
        def f = (line =~ /public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);/)
        if (type && f.find()) m["${type}.${f.group(1)}".toString()] = Long.decode(f.group(2))
    }
    m
}
if (appPkg) {
    def rel = appPkg.replace('.', '/') + '/R.java'
    def roots = [new File(project.basedir, 'src/main/java')] + project.compileSourceRoots.collect { new File(it) }
    File handWritten = roots.findAll { !it.path.startsWith(target.path) }.collect { new File(it, rel) }.find { it.exists() }
    if (handWritten != null) {
        File generated = new File(rDir, rel)
        def want = rFields(handWritten.getText('UTF-8')), got = rFields(generated.getText('UTF-8'))
        // aapt v1 gives type id 1 to attr alone ("First type is not attr!"), so anim can't keep 0x7f01: R.anim.none,
        // which no code reads, is the one id left unpinned.
        def bad = want.findAll { k, v -> k != 'anim.none' && got[k] != v }.collect { k, v ->
            String.format('%s: hand-written 0x%08x, aapt %s', k, v, got[k] == null ? 'none' : String.format('0x%08x', got[k])) }
        if (bad) throw new RuntimeException("R ids differ from ${handWritten}:\n  " + bad.join('\n  ') +
                                            "\n(pin them in src/main/res/values/public.xml)")
        generated.delete()
        log.info("aapt: ${want.size()} ids of hand-written ${rel} match; removed generated copy")
    }
}

