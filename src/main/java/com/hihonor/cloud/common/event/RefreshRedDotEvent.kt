package com.hihonor.cloud.common.event

import android.app.Activity

/** Sent on every activity resume so the red dot of the mall tab is refreshed. */
class refreshRedDotEvent(val activity: Activity)
