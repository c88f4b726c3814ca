package testutil

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Reads and presses what a Compose activity shows, through its semantics tree. */
object Screen {
    private fun root(window: Window): SemanticsNode {
        shadowOf(Looper.getMainLooper()).idle()
        val content = window.findViewById<ViewGroup>(android.R.id.content)!!
        val compose = content.getChildAt(0) as ViewGroup
        return (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun textOf(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    /** Every text on the screen, top to bottom. */
    fun texts(activity: Activity): List<String> = texts(activity.window)

    /** Every text in a Compose dialog, top to bottom. */
    fun texts(dialog: Dialog): List<String> = texts(dialog.window!!)

    private fun texts(window: Window): List<String> = nodes(root(window)).mapNotNull { textOf(it) }

    /** Presses the control that shows [text]. */
    fun click(activity: Activity, text: String) = click(activity.window, text)

    /** Presses the control in a Compose dialog that shows [text]. */
    fun click(dialog: Dialog, text: String) = click(dialog.window!!, text)

    private fun click(window: Window, text: String) {
        var node: SemanticsNode? = nodes(root(window)).first { textOf(it) == text }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
