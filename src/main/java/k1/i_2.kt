package k1

typealias i_2 = android.app.ProgressDialog
