/*
 * Handles one enum-like value per call inside a resumable two-argument suspend block: i copies the
 * block through q with the value stored in f, then u branches on its ordinal. Ordinal 0 calls g.b
 * and may suspend, ordinal 1 does nothing, ordinal 2 passes i to h.j, and any other ordinal throws
 * B2.e_2.
 */
package E7

class E_2(
    @JvmField val g: h_2,
    @JvmField val h: c0_2,
    @JvmField val i: Float?,
    d_: W5.d_2?
) : Y5.i_2(2, d_), g6.n {
    /**
     * Resume label, set to 1 just before g.b so that a resume finishes the block instead of
     * calling g.b a second time.
     */
    @JvmField
    var e = 0

    @JvmField
    var f: Any? = null

    override fun i(o: Any?, o1: Any?): Any? {
        val u_ = o as U_2
        return (q(o1 as W5.d_2, u_) as E_2).u(S5.B_2.a)
    }

    override fun q(d_: W5.d_2, f: Any?): W5.d_2 {
        val h1 = h
        val i = this.i
        val e_ = E_2(g, h1, i, d_)
        e_.f = f
        return e_
    }

    override fun u(o: Any?): Any? {
        val a_ = X5.a_2.COROUTINE_SUSPENDED
        val e = this.e
        if (e != 0) {
            if (e != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            S5.a_2.g(o)
        } else {
            S5.a_2.g(o)
            val ordinal = (f as U_2).ordinal
            val h1 = h
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw B2.e_2()
                    }
                    val a1: G7.t_2 = S_2.a
                    val i = this.i
                    // Ordinal 2 is rejected only when i is the very S_2.a object, since the
                    // comparison is by identity.
                    if ((i as Any?) === a1) {
                        throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
                    }
                    h1.j(null, i)
                }
            } else {
                this.e = 1
                if (g.b(h1, this) === a_) {
                    return a_
                }
            }
        }
        return S5.B_2.a
    }
}
