/*
 * Parses every public entry pinned in public.xml into a type, an R field name and a numeric id. It
 * checks that each listed package's generated R class has that id, and that Robolectric's resource
 * table maps the ids of four types back to the same type and name.
 */
package com.dornenex.xin

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The generated R classes keep the ids of the first commit's R.java files (pinned in values/public.xml). */
@RunWith(RobolectricTestRunner::class)
class PinnedResourcesTest {

    /**
     * Dots in names become underscores, as in R field names; the hex id is parsed as a Long and
     * then narrowed, so a value above Int.MAX_VALUE wraps instead of throwing.
     */
    private val pinned = Regex("""<public type="(\w+)" name="([\w.]+)" id="0x([0-9a-f]+)" />""")
        .findAll(File("src/main/res/values/public.xml").readText())
        .map { Triple(it.groupValues[1], it.groupValues[2].replace('.', '_'), it.groupValues[3].toLong(16).toInt()) }
        .toList()

    @Test
    fun everyPinnedIdIsKeptInEachPackagesR() {
        for (pkg in listOf("com.dornenex.xin", "com.dornenex.mvpbase", "com.dornenex.theme", "com.dornenex.xin.device", "com.dornenex.oem")) {
            for ((type, name, id) in pinned) {
                // `R$type` is the nested class, such as R$string; getField throws if the name is
                // missing.
                val field = Class.forName("$pkg.R\$$type").getField(name)
                assertEquals("$pkg.R.$type.$name", id, field.getInt(null))
            }
        }
        // The exact count makes the test fail if the regex starts matching fewer or more lines of
        // the file.
        assertEquals(3291, pinned.size)
    }

    @Test
    fun robolectricResolvesPinnedIds() {
        val res = RuntimeEnvironment.getApplication().resources
        for ((type, name, id) in pinned.filter { it.first in setOf("string", "layout", "color", "anim") }) {
            assertEquals(type, res.getResourceTypeName(id))
            // The entry name is normalized to underscores in the same way, so it can be compared
            // with the parsed name.
            assertEquals(name, res.getResourceEntryName(id).replace('.', '_'))
        }
    }
}
