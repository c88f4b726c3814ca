/*
 * Runs g.b against h in one of three ways, chosen by comparing f by identity with the V_2.a and
 * V_2.b markers. V_2.a calls g.b at once. V_2.b first waits on S_2.k over h.h() and then calls
 * g.b. Any other f builds a pipeline from h.h() and f and collects it with a new E_2 that shares
 * g, h and i. q makes a fresh copy for each call and ignores its value argument.
 */
package E7

class F_2(
    @JvmField val f: Z_2,
    @JvmField val g: h_2,
    @JvmField val h: c0_2,
    @JvmField val i: Float?,
    d_: W5.d_2?
) : Y5.i_2(2, d_), g6.n {
    /**
     * Resume label: 1 after the direct g.b, 2 while S_2.k waits, 3 after the g.b that follows it,
     * and 4 while S_2.g collects.
     */
    @JvmField
    var e = 0

    override fun i(o: Any?, o1: Any?): Any? {
        val z_ = o as B7.z_2
        return (q(o1 as W5.d_2, z_) as F_2).u(S5.B_2.a)
    }

    override fun q(d_: W5.d_2, o: Any?): W5.d_2 {
        val h1 = h
        val i = this.i
        return F_2(f, g, h1, i, d_)
    }

    override fun u(o: Any?): Any? {
        val a_ = X5.a_2.COROUTINE_SUSPENDED
        val e = this.e
        val g = this.g
        val h1 = h
        if (e != 0) {
            if (e == 1) {
                S5.a_2.g(o)
                return S5.B_2.a
            }
            if (e != 2) {
                if (e != 3 && e != 4) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                S5.a_2.g(o)
                return S5.B_2.a
            }
            // Resuming from label 2 falls through to the g.b call at the end, so that call runs
            // only after S_2.k has finished.
            S5.a_2.g(o)
        } else {
            S5.a_2.g(o)
            val a1: W_2 = V_2.a
            val f = this.f
            if (f === a1) {
                this.e = 1
                if (g.b(h1, this) === a_) {
                    return a_
                }
                return S5.B_2.a
            }
            if (f !== V_2.b) {
                val f_: F7.F_2 = h1.h()
                val x_ = X_2(f, null)
                val a2 = x_2.a
                val o_ = F7.o_2(x_, f_, W5.j.a, -2, D7.c_2.SUSPEND)
                val y_ = Y_2(2, null)
                val h_ = S_2.h(S_2.h(s_2(o_, y_, 0)))
                val e_ = E_2(g, h1, i, null)
                this.e = 4
                if (S_2.g(h_, e_, this) === a_) {
                    return a_
                }
                return S5.B_2.a
            }
            val f_: F7.F_2 = h1.h()
            val d_ = D_2(2, null)
            this.e = 2
            if (S_2.k(f_, d_, this) === a_) {
                return a_
            }
        }
        this.e = 3
        if (g.b(h1, this) === a_) {
            return a_
        }
        return S5.B_2.a
    }
}
