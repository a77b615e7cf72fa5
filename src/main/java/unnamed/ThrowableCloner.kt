/*
 * Copies a Throwable, giving null whenever no acceptable copy can be built. CopyableThrowable
 * types make their own copy, and all others use a cloner from the strategy chosen once at
 * initialization. findCloner builds cloners by reflection: it rejects types whose instance field
 * count differs from Throwable's, picks the best-ranked public constructor and wraps it in
 * checkedCopy, which keeps a copy only if its message matches.
 */
package unnamed

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier

/**
 * throwable 复制实现逻辑
 * 如果想要自定义复制逻辑，请实现 CopyableThrowable 接口的 createCopy 方法
 *
 */
object ThrowableCloner {

    /**
     * The failure value of -1 can never equal a type's failure value of 0.
     */
    private val throwableFieldCount = Throwable::class.java.safeFieldCount(default = -1)

    private val cloneStrategy: CloningStrategy =
        try {
            // If the platform check itself throws, the reflective strategy is used.
            if (PlatformChecker.isAvailable()) ReflectiveCloneStrategy else ThrowableMapper
        } catch (e: Throwable) {
            ReflectiveCloneStrategy
        }

    fun <E : Throwable> copyThrowable(original: E): E? {
        // Any exception thrown by createCopy yields null.
        return if (original is CopyableThrowable<*>) {
            runCatching {
                @Suppress("UNCHECKED_CAST")
                (original.createCopy() as? E)
            }.getOrElse { null }
        } else {
            @Suppress("UNCHECKED_CAST")
            cloneStrategy.getCloner(original.javaClass).invoke(original) as? E
        }
    }
    /**
     * 根据传入的Throwable的class对象获取其复制函数
     * @param type Class<out Throwable?>
     * @return (Throwable) -> Throwable?
     */
    fun getCloner(type: Class<out Throwable?>): (Throwable) -> Throwable? {
        return findCloner(type)
    }

    /**
     * 通过反射构造类型的函数
     * @param type Class<out Throwable?>
     * @return (Throwable) -> Throwable?
     */
    private fun findCloner(type: Class<out Throwable?>): (Throwable) -> Throwable? {
        // return the null cloner when the instance field count differs from Throwable's
        if (throwableFieldCount != type.safeFieldCount(default = 0)) {
            // For example, a subclass declaring one instance field of its own counts one more than
            // Throwable. A failed count on either side also lands here.
            return NullThrowableMapper
        }
        // Only public constructors are ranked: (String, Throwable) is 3, (String) is 2,
        // (Throwable) is 1 and no-arg is 0. Any other signature pairs a null cloner with -1.
        val candidates = (type.constructors.map {
            val candidate: Pair<((Throwable) -> Throwable?)?, Int> =
                when (it.parameterTypes.size) {
                    0 -> {
                        safeCloner {
                            // The new instance has no message, so checkedCopy keeps it only when
                            // the original's message is null.
                            newWithNullInitCause(it, this)
                        } to 0
                    }

                    1 -> {
                        when (it.parameterTypes[0]) {
                            String::class.java -> {
                                safeCloner {
                                    newWithMessageInitCause(it, this)
                                } to 2
                            }

                            Throwable::class.java -> {
                                safeCloner {
                                    // Constructors that pass the cause on to Throwable(Throwable)
                                    // get cause.toString() as their message, which checkedCopy
                                    // accepts through its toString comparison.
                                    newWithCause(it, this)
                                } to 1
                            }

                            else -> {
                                null to -1
                            }
                        }
                    }

                    2 -> {
                        if (it.parameterTypes[0] == String::class.java &&
                            it.parameterTypes[1] == Throwable::class.java
                        ) {
                            safeCloner {
                                newWithMessageAndCause(it, this)
                            } to 3
                        } else {
                            null to -1
                        }
                    }

                    else -> null to -1
                }
            candidate
        }.maxByOrNull { it.second }?.first ?: NullThrowableMapper)
        return candidates
    }

    private inline fun Class<*>.safeFieldCount(default: Int): Int =
        runCatching { countInstanceFields() }.getOrElse { default }
    /**
     * 统计属性数量（包含父类）
     * @receiver Class<*> 要统计的类Class对象
     * @param count Int 当前计数
     * @return Int 属性总数
     */
    private fun Class<*>.countInstanceFields(count: Int = 0): Int {
        var total = count
        var current: Class<*>? = this
        while (current != null) {
            // Counts every class from this one up the superclass chain, so two types match only
            // when their whole hierarchies hold equally many instance fields.
            total += current.declaredFields.count { !it.modifiers.isStatic() }
            current = current.superclass
        }
        return total
    }
    /**
     * 创建复制异常函数
     * @param mapper Throwable.() -> Throwable?
     * @return (Throwable) -> Throwable?
     */
    private fun safeCloner(mapper: Throwable.() -> Throwable?): (Throwable) -> Throwable? =
        { checkedCopy(
            mapper,
            it
        ) }


    /**
     * 封装复制函数，并执行
     * 执行后判断复制后的新异常message是否相等
     * @param mapper Throwable.() -> Throwable?
     * @param original Throwable
     * @return Throwable?
     */
    private fun checkedCopy(mapper: Throwable.() -> Throwable?, original: Throwable): Throwable? {
        return runCatching {
            // This return leaves checkedCopy directly from the inlined lambda. A null mapper
            // result throws at !!, and that or any reflective or initCause exception, such as
            // initCause on an instance whose cause is already set, becomes null.
            val new = original.mapper()!!
            // For example, an original message "disk full" and a copy message "disk full" pass, as
            // does a copy whose message equals original.toString(). A copy with no message made
            // from an original that has one fails.
            return if (original.message == new.message || new.message == original.toString()) {
                new
            } else {
                null
            }
        }.getOrNull()
    }


    /**
     * 使用指定的方法构造函数复制传入的异常，参数顺序为新异常message,初始化cause
     * @param constructor Constructor<*>
     * @param original Throwable
     * @return Throwable
     */
    private fun newWithMessageAndCause(constructor: Constructor<*>, original: Throwable): Throwable =
        constructor.newInstance(original.message, original) as Throwable

    /**
     * 使用指定的方法构造函数复制传入的异常
     * @param constructor Constructor<*>
     * @param original Throwable
     * @return Throwable
     */
    private fun newWithMessageInitCause(constructor: Constructor<*>, original: Throwable): Throwable =
        (constructor.newInstance(original.message) as Throwable).initCause(original)

    /**
     * 使用指定的方法构造函数复制传入的异常
     * @param constructor Constructor<*>
     * @param original Throwable
     * @return Throwable
     */
    private fun newWithCause(constructor: Constructor<*>, original: Throwable): Throwable =
        constructor.newInstance(original) as Throwable

    /**
     * 使用指定的方法构造函数复制传入的异常空参初始化
     * @param constructor Constructor<*>
     * @param original Throwable
     * @return Throwable
     */
    private fun newWithNullInitCause(constructor: Constructor<*>, original: Throwable): Throwable =
        (constructor.newInstance() as Throwable).initCause(original)

    private fun Int.isStatic(): Boolean = Modifier.isStatic(this)

    /**
     * Ignores its argument and always returns null, standing for a type that cannot be copied.
     */
    object NullThrowableMapper : (Throwable) -> Throwable? {
        override fun invoke(original: Throwable): Throwable? = null
    }
}
