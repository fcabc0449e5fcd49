// Stand-in for RoundedBottomSheet (com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment): a plain
// material bottom sheet (no rounded-corner theme here).
package com.deishelon.roundedbottomsheet;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class RoundedBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
