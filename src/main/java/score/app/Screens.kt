/*
 * Three activities with no behaviour of their own.
 */
package score.app

import android.app.Activity

class LoginActivity : Activity()

class WithdrawalActivity : Activity()

class WithdrawalRecordActivity : Activity()
