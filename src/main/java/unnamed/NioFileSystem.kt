/*
 * Provides file metadata lookup, atomic moves and symbolic link creation on top of java.nio.file
 * Files, converting each FilePath to an NIO path for every call. metadataOrNull reads basic
 * attributes without following links and returns null if the file system throws. It then turns
 * zero timestamps into null through toEpochMillis. atomicMove remaps NIO exceptions to java.io
 * ones, so callers see FileNotFoundException or a plain IOException. The class holds no state, so
 * calls need no particular order.
 */
package unnamed

import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

/**
 * Tells Animal Sniffer to skip JRE API signature checks for this class, since it relies on
 * java.nio.file.
 */
@IgnoreJRERequirement
class NioFileSystem : BaseFileSystem() {

    @Throws(IOException::class)
    override fun metadataOrNull(path: FilePath): FileMetadata? {
        val nioPath = path.toNioPath()
        // NOFOLLOW_LINKS reads the link's own attributes, so isSymbolicLink can be true and size
        // describes the link, not its target.
        val attributes = try {
            Files.readAttributes(
                nioPath,
                BasicFileAttributes::class.java,
                LinkOption.NOFOLLOW_LINKS,
            )
        } catch (e: FileSystemException) {
            // Any FileSystemException, such as a missing path or denied access, becomes null;
            // other IOExceptions still propagate.
            return null
        }

        return FileMetadata(
            isRegularFile = attributes.isRegularFile,
            isDirectory = attributes.isDirectory,
            symlinkTarget = if (attributes.isSymbolicLink) {
                // readSymbolicLink returns the target as stored in the link, which may be relative
                // and is not resolved.
                FilePath.fromNioPath(Files.readSymbolicLink(nioPath))
            } else {
                null
            },
            size = attributes.size(),
            createdAtMillis = attributes.creationTime()?.toEpochMillis(),
            lastModifiedAtMillis = attributes.lastModifiedTime()?.toEpochMillis(),
            lastAccessedAtMillis = attributes.lastAccessTime()?.toEpochMillis(),
        )
    }


    /**
     * A time of exactly 0 ms, the epoch itself, is treated as absent and becomes null; any other
     * value passes through unchanged.
     */
    fun FileTime.toEpochMillis(): Long? {
        val millis = toMillis()
        return if (millis == 0L) return null else millis
    }

    @Throws(IOException::class)
    override fun atomicMove(source: FilePath, target: FilePath) {
        try {
            // A missing source surfaces here as NoSuchFileException and is remapped below.
            Files.move(
                source.toNioPath(), target.toNioPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING,
            )
        } catch (e: NoSuchFileException) {
            // Keeps the NIO message so the caller still learns which path was missing.
            throw FileNotFoundException(e.message)
        } catch (e: UnsupportedOperationException) {
            // Thrown when ATOMIC_MOVE is not supported.
            throw IOException("atomic move not supported")
        }
    }

    @Throws(IOException::class)
    override fun createSymbolicLink(source: FilePath, target: FilePath) {
        // The first argument is the link to create and the second is the path it points to,
        // matching Files.createSymbolicLink(link, target).
        Files.createSymbolicLink(source.toNioPath(), target.toNioPath())
    }

    override fun toString(): String = "NioSystemFileSystem"
}
