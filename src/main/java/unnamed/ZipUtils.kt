/*
 * Creates zip archives from a file or directory tree and extracts zip files into a directory.
 * zipDirectory opens a ZipOutputStream over the caller's stream and hands the root to the
 * recursive addToZip, which names each entry from its parent argument; writeFileEntry is a
 * separate recursive writer that builds names by prefixing parent paths. unzip walks every entry
 * of a ZipFile, creates the needed directories and copies file data, passing each target path
 * through resolveInside, which rejects a path whose canonical form leaves the output directory.
 * Failures surface as thrown exceptions rather than return values.
 */
package unnamed

import com.dornenex.toolsutils.log.LogUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object ZipUtils {

    /**
     * A regular file becomes one entry named exactly parent. With containFlagFile true, children
     * are named parent/child, so full paths from the root are kept and an empty directory gets a
     * "name/" entry; with false, each child is named by its own name only, so nested files land at
     * the archive root and empty directories are skipped. Example: root "a" holding b/c.txt gives
     * "a/b/c.txt" with true and "c.txt" with false. In the false case, equal file names from
     * different folders give duplicate entry names, which ZipOutputStream rejects with an
     * exception.
     */
    @Throws(Exception::class)
    fun addToZip(file: File, zipOutputStream: ZipOutputStream, parent: String, containFlagFile: Boolean) {
        val buffer = ByteArray(2048)
        if (file.isFile) {
            zipOutputStream.putNextEntry(ZipEntry(parent))
            val fis = FileInputStream(file)
            try {
                var length = fis.read(buffer)
                while (length != -1) {
                    zipOutputStream.write(buffer, 0, length)
                    length = fis.read(buffer)
                }
                // The entry is closed only after a full copy, while the finally block closes the
                // input file on every path.
                zipOutputStream.closeEntry()
            } finally {
                fis.close()
            }
        } else {
            val subFileList = file.listFiles()
            // listFiles returns null when the directory cannot be read, and that case is handled
            // the same as an empty directory.
            if (subFileList == null || subFileList.size <= 0) {
                if (containFlagFile) {
                    zipOutputStream.putNextEntry(ZipEntry("$parent/"))
                    zipOutputStream.closeEntry()
                }
                return
            }

            for (subFile in subFileList) {
                if (containFlagFile) {
                    addToZip(subFile, zipOutputStream, parent + "/" + subFile.name, containFlagFile)
                } else {
                    val subname = subFile.name
                    addToZip(subFile, zipOutputStream, subname, containFlagFile)
                }
            }
        }
    }


    /**
     *
     * @param srcDir 待压缩的文件或文件夹
     * @param out 输出流
     * @param includeTopDirectory 是否要包含顶层文件夹（压缩包内看到的内容不一样）
     * @throws RuntimeException 压缩过程中出错时抛出
     */
    @Throws(RuntimeException::class)
    fun zipDirectory(srcDir: String, out: OutputStream, includeTopDirectory: Boolean) {
        val start = System.currentTimeMillis()
        var zipOutputSteam: ZipOutputStream? = null
        try {
            zipOutputSteam = ZipOutputStream(out)
            val file = File(srcDir)
            // The root's own name is the first parent, so with includeTopDirectory true every
            // entry path starts with it.
            addToZip(file, zipOutputSteam, file.name, includeTopDirectory)

            val end = System.currentTimeMillis()
            LogUtils.logWithAppTag("压缩完成，耗时：" + (end - start) + " ms")
        } catch (e: Exception) {
            // Every failure, including IOException, is wrapped, so callers see a single unchecked
            // exception type.
            throw RuntimeException("zip error from ZipUtils", e)
        } finally {
            try {
                if (zipOutputSteam != null) {
                    // Closing the ZipOutputStream writes the archive's central directory and also
                    // closes the caller's stream.
                    zipOutputSteam.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * 解压缩zip包
     *
     * @param zipFileName        zip的名称
     * @param outputDirectory 要解压到的目录
     * @throws IOException 解压失败抛出异常
     */
    @Throws(IOException::class)
    fun unzip(zipFileName: String, outputDirectory: String) {
        var file: ZipFile? = null
        try {

            file = ZipFile(zipFileName)
            val zipFile = File(outputDirectory)

            zipFile.mkdirs()
            // baseDir is the containment root that every resolveInside check compares against.
            val baseDir = File(outputDirectory + File.separator)
            val entries = file.entries()

            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() as ZipEntry
                val name = entry.getName()

                if (entry.isDirectory()) {
                    // Drops the trailing "/" of a directory entry, so "x/y/" becomes "x/y" before
                    // its folder is created.
                    val s = entry.getName().substring(0, entry.getName().length - 1)
                    val mDirName = outputDirectory + File.separator + s
                    val zipDirFile = resolveInside(baseDir, mDirName)
                    zipDirFile.mkdirs()
                    continue
                }

                // Backslash and forward-slash separators are both handled, and both branches can
                // run for one name, creating parent folders before the file is opened.
                val start = name.lastIndexOf("\\")
                if (start != -1) {
                    val substring = name.substring(0, start)
                    val zipDirFile = resolveInside(baseDir, outputDirectory + File.separator + substring)
                    zipDirFile.mkdirs()
                }

                val index = name.lastIndexOf("/")
                if (index != -1) {
                    val substring = name.substring(0, index)
                    val zipDirFile = resolveInside(baseDir, outputDirectory + File.separator + substring)
                    zipDirFile.mkdirs()
                }
                // The file path is checked as well, so an entry such as "../x" raises IOException
                // before any output file is opened.
                val saveFile = resolveInside(baseDir, outputDirectory + File.separator + entry.getName())
                var `is`: InputStream? = null
                var fos: FileOutputStream? = null
                try {
                    `is` = file.getInputStream(entry)
                    fos = FileOutputStream(saveFile)
                    val buf = ByteArray(1024)
                    var len: Int
                    //Read contents of Input Stream into buffer and write into File Output Stream
                    len = `is`.read(buf)
                    while (len >= 0) {
                        fos.write(buf, 0, len)
                        len = `is`.read(buf)
                    }
                    fos.flush()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    // Extraction stops at the first failing entry and leaves earlier files on
                    // disk. The outer catch wraps this again, so the message carries the prefix
                    // twice.
                    throw IOException("解压失败：$ex")
                } finally {
                    //Close Input and Output streams
                    try {
                        `is`?.close()
                    } catch (ignored: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            throw IOException("解压失败：$ex")
        } finally {
            //Close zip file
            try {
                // The ZipFile is closed on success and on failure, and close errors are ignored.
                file?.close()
            } catch (ignored: IOException) {
            }
        }
    }



    /**
     * Canonical paths resolve ".." and symbolic links, so the target must equal baseDir or lie
     * under it. The separator-ended prefix stops a sibling such as "/out2" from counting as inside
     * "/out". The File is returned as given, not canonicalized.
     */
    @Throws(IOException::class)
    private fun resolveInside(baseDir: File, path: String): File {
        val target = File(path)
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        if (targetPath != basePath && !targetPath.startsWith(prefix)) {
            throw IOException("Entry is outside of the target dir: $path")
        }
        return target
    }


    @Throws(IOException::class)
    fun zipDirectoryToFile(src: String, dest: String) {
        // Only a directory source is zipped, so a regular file or a missing path produces no
        // output and no exception. The archive keeps the top directory name, and zipDirectory
        // reports failures as RuntimeException.
        if (File(src).isDirectory) {
            val fileOutputStream = FileOutputStream(dest)
            val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
            val zipOutputStream = ZipOutputStream(bufferedOutputStream)

            zipDirectory(src, fileOutputStream, true)
        }
    }


    /**
     * The entry name is parentPath plus the file's name, and a directory adds its name and "/" to
     * the prefix for its children. With parentPath "" and directory "a" holding b.txt, the result
     * is "a/b.txt". Directories get no entry of their own, so empty ones are absent.
     */
    @Throws(IOException::class)
    fun writeFileEntry(zipStream: ZipOutputStream, file: File, parentPath: String) {

        var fis: FileInputStream? = null
        try {
            if (!file.isDirectory) {
                val data = ByteArray(4096)

                fis = FileInputStream(file)
                // The input is opened before the entry starts, so a missing or unreadable file
                // throws before any entry is begun.
                zipStream.putNextEntry(ZipEntry(parentPath + file.name))

                var byteCount = fis.read(data)
                while (byteCount >= 0) {
                    zipStream.write(data, 0, byteCount)

                    byteCount = fis.read(data)
                }
                zipStream.closeEntry()

            } else {
                for (f in file.listFiles()) {
                    writeFileEntry(zipStream, f, parentPath + file.name + "/")
                }
            }

        } catch (e: IOException) {
            // Errors are logged and rethrown, so a file that fails stops the archive.
            e.printStackTrace()
            throw e
        } finally {
            try {
                if (fis != null)
                    // Each recursive call closes only the stream it opened.
                    fis.close()
            } catch (ce: IOException) {
                ce.printStackTrace()
            }

        }
    }
}
