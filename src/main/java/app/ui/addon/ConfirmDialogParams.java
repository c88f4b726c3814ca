/*
 * Holds the mutable settings of a confirm dialog: an observable show flag plus title, description,
 * tags, button labels, confirm and cancel callbacks and a modal switch. The constructor fills
 * defaults chosen by a bitmask, and reset hides the dialog and clears the fields in place.
 * ConfirmDialogAction reads these fields and writes the flag when buttons are pressed. equals,
 * hashCode and toString cover every field plus a fixed null onConfirm2 slot.
 */
package app.ui.addon;

import U.Q_2;
import U.X_2;
import U.d_2;

import java.util.List;

import actions.DefaultAction;
import strings.TextBuilders;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class ConfirmDialogParams {
    /**
     * The same X_2 object is kept for the instance's whole life, even through reset, so anything
     * holding it keeps seeing later changes; only its value flips.
     */
    public final X_2 showState;
    public String title;
    public CharSequence desc;
    public List tags;
    public String confirmBtnText;
    public Function0 onConfirm;
    public String confirmBtn2Text;
    public String cancelBtnText;
    public Function0 onCancel;
    /**
     * When true, ConfirmDialogAction variant 0 leaves the dialog shown and skips onCancel.
     */
    public boolean isModal;

    /**
     * Each set bit of i replaces the matching argument with a default: 1 gives a new flag from
     * d_2.M(Boolean.FALSE, Q_2.f), 2 a null title, 4 an empty desc, 16 a null confirmBtnText, 32
     * DefaultAction(15). For example, i = 5 (1 + 4) gives a fresh flag and an empty desc while
     * keeping the passed title, confirmBtnText and onConfirm.
     */
    public ConfirmDialogParams(X_2 readyFlag, String title, CharSequence desc, String confirmBtnText, Function0 onConfirm, int i) {
        if ((i & 1) != 0) {
            readyFlag = d_2.M(Boolean.FALSE, Q_2.f);
        }
        if ((i & 2) != 0) {
            title = null;
        }
        if ((i & 4) != 0) {
            desc = "";
        }
        if ((i & 16) != 0) {
            confirmBtnText = null;
        }
        if ((i & 32) != 0) {
            onConfirm = new DefaultAction(15);
        }
        // Null checks run after the defaults, so a null desc or onConfirm throws unless bit 4 or
        // bit 32 was set.
        Intrinsics.checkNotNullParameter(desc, "desc");
        Intrinsics.checkNotNullParameter(onConfirm, "onConfirm");
        this.showState = readyFlag;
        this.title = title;
        this.desc = desc;
        // These five fields always start null or false; callers set them directly after
        // construction.
        this.tags = null;
        this.confirmBtnText = confirmBtnText;
        this.onConfirm = onConfirm;
        this.confirmBtn2Text = null;
        this.cancelBtnText = null;
        this.onCancel = null;
        this.isModal = false;
    }

    public final void reset() {
        Boolean bool = Boolean.FALSE;
        this.showState.setValue(bool);
        // Unlike the constructor default, title becomes an empty string rather than null, which
        // equals and hashCode treat as a different value.
        this.title = "";
        this.desc = "";
        this.tags = null;
        this.confirmBtnText = null;
        this.onConfirm = new DefaultAction(15);
        this.confirmBtn2Text = null;
        this.cancelBtnText = null;
        this.onCancel = null;
        this.isModal = false;
    }

    public final void setDesc(String str) {
        // Rejects null so desc keeps the non-null state that hashCode relies on when it calls
        // desc.hashCode directly.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.desc = str;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConfirmDialogParams)) {
            return false;
        }
        ConfirmDialogParams confirmDialogParams = (ConfirmDialogParams) other;
        X_2 readyFlag = confirmDialogParams.showState;
        if (!Intrinsics.areEqual(this.showState, readyFlag)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, confirmDialogParams.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.desc, confirmDialogParams.desc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tags, confirmDialogParams.tags)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.confirmBtnText, confirmDialogParams.confirmBtnText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.onConfirm, confirmDialogParams.onConfirm)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.confirmBtn2Text, confirmDialogParams.confirmBtn2Text)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) null, (Object) null)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cancelBtnText, confirmDialogParams.cancelBtnText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.onCancel, confirmDialogParams.onCancel)) {
            return false;
        }
        return this.isModal == confirmDialogParams.isModal;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds fields in the same order as equals with multiplier 31, counting null nullable
        // fields as 0. Since every field is mutable, the hash changes after edits or reset, so an
        // instance held in a hash-based collection must not be changed.
        int hash = this.showState.hashCode() * 31;
        String str = this.title;
        int hash2 = (hash + (str == null ? 0 : str.hashCode())) * 31;
        int hash3 = (this.desc.hashCode() + hash2) * 31;
        List list = this.tags;
        int hash4 = (hash3 + (list == null ? 0 : list.hashCode())) * 31;
        String str2 = this.confirmBtnText;
        int hash5 = (hash4 + (str2 == null ? 0 : str2.hashCode())) * 31;
        int hash6 = (this.onConfirm.hashCode() + hash5) * 31;
        String str3 = this.confirmBtn2Text;
        // the always-null onConfirm2 slot contributes 0
        int hash7 = ((hash6 + (str3 == null ? 0 : str3.hashCode())) * 31 + 0) * 31;
        String str4 = this.cancelBtnText;
        int hash8 = (hash7 + (str4 == null ? 0 : str4.hashCode())) * 31;
        Function0 function0 = this.onCancel;
        return Boolean.hashCode(this.isModal) + ((hash8 + (function0 != null ? function0.hashCode() : 0)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConfirmDialogParams(showState=");
        sb.append(this.showState);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", desc=");
        sb.append((Object) this.desc);
        sb.append(", tags=");
        sb.append(this.tags);
        sb.append(", confirmBtnText=");
        sb.append(this.confirmBtnText);
        sb.append(", onConfirm=");
        sb.append(this.onConfirm);
        sb.append(", confirmBtn2Text=");
        sb.append(this.confirmBtn2Text);
        sb.append(", onConfirm2=");
        sb.append((Object) null);
        sb.append(", cancelBtnText=");
        sb.append(this.cancelBtnText);
        sb.append(", onCancel=");
        sb.append(this.onCancel);
        sb.append(", isModal=");
        return TextBuilders.finish(sb, this.isModal, ')');
    }
}
