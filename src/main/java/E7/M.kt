/*
 * Serves one b entry point whose work depends on mode a, with payload b cast differently per mode.
 * Mode 0 runs the block in b over an F7.z_2 that wraps i_, and mode 1 hands the h_2 array to
 * F7.c_2.a. Other modes wrap i_ in n2.q_2 tagged 0, 1 or 4 and forward to an M or an s_2. Each
 * branch maps any non-suspended result to S5.B_2.a.
 */
package E7

class M(
    @JvmField val a: Int,
    @JvmField val b: Any?
) : h_2 {

    override fun b(i_: i_2, d_: W5.d_2): Any? {
        when (a) {
            0 -> {
                var a_: a_2? = null
                // A continuation of type a_2 whose g has the sign bit set is reused with that bit
                // cleared; for example, Int.MIN_VALUE + 1 becomes label 1. Otherwise a new a_2 is
                // built so that the label and the wrapper survive suspension.
                if (d_ is a_2) {
                    val g = d_.g
                    if ((g and Int.MIN_VALUE) != 0) {
                        d_.g = g - Int.MIN_VALUE
                        a_ = d_
                    }
                }
                if (a_ == null) {
                    a_ = a_2(this, d_)
                }
                val e = a_.e
                val o: Any = X5.a_2.COROUTINE_SUSPENDED
                val g = a_.g
                val a1 = S5.B_2.a
                val d: Y5.c_2
                if (g != 0) {
                    if (g != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    d = a_.d
                    try {
                        S5.a_2.g(e)
                    } catch (e2: Throwable) {
                        d.v()
                        throw e2
                    }
                } else {
                    S5.a_2.g(e)
                    val b_4 = a_.b_4!!
                    val z_ = F7.z_2(i_, b_4)
                    val o1: Any?
                    try {
                        // d and label 1 are stored before the call because a resume enters the g
                        // == 1 branch and releases the wrapper it reads back from d.
                        a_.d = z_
                        a_.g = 1
                        val o2 = ((this.b as Y5.i_2) as g6.n).i(z_, a_)
                        o1 = if (o2 !== o) a1 else o2
                    } catch (e2: Throwable) {
                        z_.v()
                        throw e2
                    }
                    if (o1 === o) {
                        return o
                    }
                    d = z_
                }
                // 收集结束后释放拦截的续体
                d.v()
                return a1
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val b = this.b as Array<h_2>
                val o = F7.c_2.a(i_, d_, R1.r_2(16, b), S.q_2(3, 2, null), b)
                return if (o !== X5.a_2.COROUTINE_SUSPENDED) S5.B_2.a else o
            }

            2 -> {
                val q_ = n2.q_2(i_, 0)
                val o = (this.b as M).b(q_, d_)
                return if (o !== X5.a_2.COROUTINE_SUSPENDED) S5.B_2.a else o
            }

            3 -> {
                val q_ = n2.q_2(i_, 1)
                val o = (this.b as s_2).b(q_, d_)
                return if (o !== X5.a_2.COROUTINE_SUSPENDED) S5.B_2.a else o
            }

            else -> {
                val q_ = n2.q_2(i_, 4)
                val o = (this.b as s_2).b(q_, d_)
                return if (o !== X5.a_2.COROUTINE_SUSPENDED) S5.B_2.a else o
            }
        }
    }

    /**
     * Builds a mode-0 instance with the block as its payload.
     */
    constructor(n1: g6.n) : this(0, n1 as Y5.i_2)
}
