// Run by gmavenplus-plugin:execute in the 'initialize' phase of every Android module
// (that mojo resolves test-scope dependencies first, so project.artifacts is complete).
//  1. unpack every dependency of type 'aar' into target/aar/, then point the Maven
//     artifact at its classes.jar and give it a handler that puts it on the class path;
//     later mojos (kotlin compile, kapt, javac, surefire) read these same objects.
//  2. run aapt (v1, Debian) over the module's res (property android.res) + every AAR's res/ (one id space) to produce
//     resources.ap_, this module's R.java and R.txt; then write each AAR package's R.java
//     from its own R.txt with the merged ids (as AGP does).
//  3. write com/android/tools/test_config.properties for Robolectric (binary resources).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'aar'
handler.language = 'java'
handler.addedToClasspath = true

// AAR res/ is written for aapt2; rewrite the few aapt2-only forms that Debian's aapt (v1) rejects.
def fixResForAapt1(File res) {
    if (!res.isDirectory()) return
    res.eachDirMatch(~/values.*/) { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def u = t.replaceAll(/<id(\s+name=)/, '<item type="id"$1')
            // android:lStar (API 31) is not in Debian's framework-res (API 29): keep the styleable slot
            // under a local attr; the R field is renamed back below (TypedArray just finds no value)
            u = u.replaceAll(/<attr name="android:lStar"\s*\/>/, '<attr name="compatAndroid_lStar" format="float"/>')
            if (u != t) f.setText(u, 'UTF-8')
        }
    }
}

def resDirs = []
def packages = [:].withDefault { [] }   // package -> [R.txt] of AARs that have resources
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        def base = dir.canonicalPath + File.separator
        new ZipFile(a.file).withCloseable { zf ->
            zf.entries().each { e ->
                def f = new File(dir, e.name)
                if (!f.canonicalPath.startsWith(base)) throw new IllegalStateException("bad entry ${e.name} in ${a.file}")
                if (e.directory) { f.mkdirs(); return }
                f.parentFile.mkdirs()
                f.withOutputStream { o -> o << zf.getInputStream(e) }
            }
        }
        fixResForAapt1(new File(dir, 'res'))
        stamp.text = ''
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new ZipOutputStream(new FileOutputStream(classes)).close()
    def libs = (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }
    if (libs) {   // e.g. emoji2's libs/repackaged.jar: merge into one jar (one file per Maven artifact)
        def merged = new File(dir, 'classes-merged.jar')
        if (!merged.exists()) {
            def seen = [] as Set
            new ZipOutputStream(new FileOutputStream(merged)).withCloseable { zos ->
                ([classes] + libs).each { j ->
                    new ZipFile(j).withCloseable { zf ->
                        zf.entries().each { e ->
                            if (e.directory || !seen.add(e.name)) return
                            zos.putNextEntry(new java.util.zip.ZipEntry(e.name))
                            zos << zf.getInputStream(e)
                            zos.closeEntry()
                        }
                    }
                }
            }
        }
        classes = merged
    }
    a.file = classes
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def rtxt = new File(dir, 'R.txt')
    def m = new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/
    if (rtxt.exists() && rtxt.length() > 0 && m.find()) packages[m.group(1)] << rtxt
}

def manifest = new File(project.basedir, project.properties['android.manifest'] ?: 'src/main/AndroidManifest.xml')
if (!manifest.exists()) { log.info("no AndroidManifest.xml: aapt skipped"); return }
// Robolectric (binary resources) reads the manifest compiled into resources.ap_, so the APK is
// built from the android.test.manifest one when it exists (same package, plus the activities run).
def testManifest = new File(project.basedir, project.properties['android.test.manifest'] ?: 'src/test/AndroidManifest.xml')
def apkManifest = testManifest.exists() ? testManifest : manifest
def ownPackage = (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }
packages.remove(ownPackage)

def androidJar = project.properties['android.aapt.include'] ?: '/usr/share/android-framework-res/framework-res.apk'
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def symDir = new File(target, 'aapt-symbols')
rDir.deleteDir(); rDir.mkdirs(); symDir.mkdirs()
def cmd = [project.properties['android.aapt'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '--no-version-vectors', '-M', apkManifest.path, '-I', androidJar, '-J', rDir.path, '-F', apk.path,
           '--output-text-symbols', symDir.path]
def ownRes = new File(project.basedir, project.properties['android.res'] ?: 'src/main/res')
if (ownRes.isDirectory()) cmd += ['-S', ownRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (project.properties['android.aapt.nonFinalIds'] == 'true') cmd += ['--non-constant-id']
def t0 = System.currentTimeMillis()
def proc = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
def out = proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n${cmd.join(' ')}\n${out}")
if (out.trim()) log.info(out.trim().readLines().take(20).join('\n'))
rDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name == 'R.java') {
        def t = f.getText('UTF-8')
        if (t.contains('_compatAndroid_')) f.setText(t.replace('_compatAndroid_', '_android_'), 'UTF-8')
    }
}
// R class of each AAR package, like AGP: only the symbols in that AAR's R.txt, ids from the merged table
def merged = [:]
new File(symDir, 'R.txt').eachLine { l ->
    def p = l.split(' ', 4)
    merged["${p[1]} ${p[2].replace('_compatAndroid_', '_android_')}".toString()] = p[3]
}
def missing = 0
packages.each { pkg, rtxts ->
    def types = new TreeMap<String, TreeMap<String, String>>()
    rtxts.each { rtxt ->
        rtxt.eachLine { l ->
            def p = l.split(' ', 4)
            if (p.length < 4) return
            def v = merged["${p[1]} ${p[2]}".toString()]
            if (v == null) { missing++; v = p[0] == 'int[]' ? '{ }' : '0' }
            types.computeIfAbsent(p[1]) { new TreeMap() }[p[2]] = "${p[0]} ${p[2]} = ${v}".toString()
        }
    }
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "package ${pkg};\n\npublic final class R {\n"
        types.each { type, fields ->
            w << "  public static final class ${type} {\n"
            fields.values().each { w << "    public static final ${it};\n" }
            w << "  }\n"
        }
        w << "}\n"
    }
}
if (missing) log.warn("${missing} AAR R.txt symbols not in the merged resource table (set to 0)")
log.info("aapt: ${resDirs.size()} AAR res dirs, ${packages.size() + 1} R classes, ${System.currentTimeMillis() - t0} ms")
project.addCompileSourceRoot(rDir.path)

def cfgDir = new File(project.build.testOutputDirectory, 'com/android/tools')
cfgDir.mkdirs()
new File(cfgDir, 'test_config.properties').text = [
        "android_merged_manifest=${apkManifest.path}",
        "android_resource_apk=${apk.path}",
        "android_custom_package=${ownPackage}",
].join('\n') + '\n'
