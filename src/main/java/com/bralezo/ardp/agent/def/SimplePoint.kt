package com.bralezo.ardp.agent.def

import androidx.annotation.Keep

class SimplePoint(var x: Int, var y: Int) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SimplePoint) return false
		return other.x == this.x && other.y == this.y
	}

	override fun hashCode(): Int {
		// Matches equals, since equal x and y give equal hashes, e.g. (1, 2) gives 1*31+2 = 33.
		return x * 31 + y
	}


	@Keep
	override fun toString(): String {
		return "x:$x y:$y"
	}
}
