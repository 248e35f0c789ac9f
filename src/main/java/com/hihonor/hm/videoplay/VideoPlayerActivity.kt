/*
 * Runs full-screen video playback with Media3 ExoPlayer, configured from a parcelable PlayerParams
 * taken from the saved state or the intent extras. onCreate reads the params and builds a first
 * player; initView then releases that player, builds one with the requested seek increments and
 * wires it to the PlayerView and its controls. After that, playByParams loads the media list and
 * applies speed, repeat, start position, background, volume and brightness, and registers
 * listeners that only log. onSaveInstanceState writes the current position, item index, speed,
 * volume and brightness back into the same params under "keyParams", so a recreated activity
 * resumes from them. The time-bar row is rearranged whenever the orientation changes.
 */
package com.hihonor.hm.videoplay

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.C
import androidx.media3.common.ErrorMessageProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView

/**
 * Implements ControllerVisibilityListener so that onVisibilityChanged runs each time the player
 * controller shows or hides.
 */
class VideoPlayerActivity : AppCompatActivity(),
    PlayerView.ControllerVisibilityListener {
    /**
     * Assigned in onCreate only after the bundle has been parsed, and every later method reads it
     * without checking.
     */
    @OptIn(UnstableApi::class)
    private lateinit var playerParams: PlayerParams
    /**
     * Reassigned in initView, which replaces the instance built in onCreate, so it is a var and
     * not a val.
     */
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var playerView: PlayerView
    private lateinit var screenDirectionSetView: ImageView
    private lateinit var controlView: PlayerControlView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.player_activity)
        // The saved state is preferred so that params updated in onSaveInstanceState (position,
        // index, speed) override the original intent extras after recreation.
        val bundle = savedInstanceState ?: intent.extras
        if (bundle == null) {
            PlayVideoLogger.e("VideoPlayerActivity", "Bundle is null")
            finish()
            return
        }
        val playerParams = getPlayerParamsFromBundle(bundle)
        if (playerParams == null) {
            PlayVideoLogger.e("VideoPlayerActivity", "PlayerParams is null")
            finish()
            return
        }
        this.playerParams = playerParams
        // initView calls release on this instance before building its replacement, so it must
        // exist before initView runs.
        exoPlayer = ExoPlayer.Builder(this).build()
        initView()
        playByParams()
        PlayerUtils.controlBottomNavigation(this, false)
    }

    @OptIn(UnstableApi::class)
    private fun getPlayerParamsFromBundle(savedInstanceState: Bundle): PlayerParams? {
        // Returns null when the key is missing, which makes onCreate finish the activity.
        return savedInstanceState.getParcelable("keyParams", PlayerParams::class.java)
    }

    @OptIn(UnstableApi::class)
    @SuppressLint("SourceLockedOrientationActivity")
    private fun initView() {
        this.playerView = findViewById<PlayerView>(R.id.player_view).also {
            it.setControllerVisibilityListener(this)
            it.setErrorMessageProvider(PlayerErrorMessageProvider())
            it.requestFocus()
        }
        // Only these four modes are applied; any other value, such as RESIZE_MODE_ZOOM, leaves the
        // PlayerView's own resize mode in place.
        when (playerParams.resizeMode) {
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> {
                this.playerView.resizeMode = playerParams.resizeMode
            }
        }
        val builder = ExoPlayer.Builder(this)
        // Increments of zero or below are not set, so the builder keeps its default seek step.
        if (playerParams.backIncrementMs > 0) {
            builder.setSeekBackIncrementMs(playerParams.backIncrementMs)
        }
        if (playerParams.forwardIncrementMs > 0) {
            builder.setSeekForwardIncrementMs(playerParams.forwardIncrementMs)
        }
        // The onCreate instance is released before it is replaced so its resources are freed and
        // it is never attached to the view.
        exoPlayer.release()
        exoPlayer = builder.build()
        this.playerView.player = exoPlayer
        // Makes playback start by itself once prepare in playByParams has buffered enough.
        exoPlayer.playWhenReady = true
        controlView = findViewById(androidx.media3.ui.R.id.exo_controller)
        controlView.findViewById<ImageView>(R.id.img_back)
            .setOnClickListener { finish() }
        controlView.setAnimationEnabled(false)
        controlView.findViewById<ImageView>(R.id.exo_settings)
            .setOnClickListener {
                // Calls the control view's non-public onSettingViewClicked(int) by reflection with
                // argument 0; the parameter type array selects that method signature.
                PlayerUtils.invoke(
                    PlayerControlView::class.java,
                    controlView,
                    "onSettingViewClicked",
                    arrayOf<Class<*>>(Int::class.java), arrayOf(0)
                )
            }

        screenDirectionSetView = controlView.findViewById(R.id.screen_direction_img)
        screenDirectionSetView.setOnClickListener {
            PlayerUtils.changeOrientation(this@VideoPlayerActivity)
        }

        // screenDirection is used directly as an ActivityInfo orientation constant, where 0 is
        // SCREEN_ORIENTATION_LANDSCAPE; for that value the time-bar layout is arranged right away
        // instead of waiting for onConfigurationChanged.
        requestedOrientation = playerParams.screenDirection
        if (playerParams.screenDirection == 0) setLayoutParamsByOrientation()
    }

    @OptIn(UnstableApi::class)
    @SuppressLint("UnsafeOptInUsageError")
    private fun playByParams() {
        // Each path becomes one MediaItem in list order, and startIndex below counts into this
        // list.
        val items = playerParams.paths.map { MediaItem.fromUri(it) }
        exoPlayer.setMediaItems(items)
        exoPlayer.prepare()
        exoPlayer.setPlaybackSpeed(playerParams.speed.value)
        if (playerParams.recycle) exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        // startTime holds whole seconds and is scaled to milliseconds with a Long factor, so 90
        // becomes 90000 ms without Int overflow.
        exoPlayer.seekTo(playerParams.startIndex, playerParams.startTime * 1000L)
        findViewById<View>(R.id.play_root_view).setBackgroundColor(playerParams.bgColor)
        // A negative volume means no change; the current value is captured again in
        // onSaveInstanceState.
        if (playerParams.volume >= 0) playerParams.volume.let {
            PlayerUtils.setPlayVolume(baseContext, it)
        }
        // A negative brightness leaves the window as it is; a window that was never overridden
        // saves -1 (BRIGHTNESS_OVERRIDE_NONE), so after a restore this branch is skipped.
        if (playerParams.brightness >= 0) {
            // The attributes are assigned back to the window because changing the returned
            // object's field alone does not update the window.
            window.attributes = window.attributes.also { it.screenBrightness = playerParams.brightness }
        }
        if (playerParams.closeController) {
            playerView.useController = false
        }
        // This listener only logs; playback control stays with the player and the lifecycle
        // methods.
        exoPlayer.addListener(object : Player.Listener {
            @SuppressLint("UnsafeOptInUsageError")
            override fun onPositionDiscontinuity(reason: Int) {
                // AUTO_TRANSITION fires when one item finishes and the next starts, which includes
                // the wrap to the first item under REPEAT_MODE_ALL.
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    PlayVideoLogger.d("VideoPlayerActivity","onPositionDiscontinuity recycle play video end!")
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                PlayVideoLogger.d("VideoPlayerActivity","onPlaybackStateChanged ${playbackState}")
                when(playbackState){
                    Player.STATE_ENDED ->PlayVideoLogger.d("VideoPlayerActivity","onPlaybackStateChanged play video end!")
                }
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                if (playWhenReady){
                    PlayVideoLogger.d("VideoPlayerActivity","onPlayWhenReadyChanged video is play")
                }else{
                    PlayVideoLogger.d("VideoPlayerActivity","onPlayWhenReadyChanged video is pause")
                }
            }

            @SuppressLint("UnsafeOptInUsageError")
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // hasNetwork separates an offline failure from other errors in the log.
                if (hasNetwork()) {
                    PlayVideoLogger.e("VideoPlayerActivity","onPlayerError ${error.message}")
                }else {
                    PlayVideoLogger.e("VideoPlayerActivity", "onPlayerError UnknownHostException (no network)")
                }
            }

            override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
                super.onDeviceVolumeChanged(volume, muted)
                PlayVideoLogger.d("VideoPlayerActivity","onDeviceVolumeChanged :$volume")
            }
        })
        // The observer is a process-wide instance; network types not listed, such as Ethernet or
        // unknown, are not logged.
        val networkObserver = NetworkTypeObserver.getInstance(this)
        networkObserver.register { networkType ->
            when (networkType) {
                C.NETWORK_TYPE_OFFLINE -> {
                    PlayVideoLogger.e("VideoPlayerActivity","network status: No network")
                }
                C.NETWORK_TYPE_WIFI -> {
                    PlayVideoLogger.i("VideoPlayerActivity","network status: Switched to WiFi")
                }
                C.NETWORK_TYPE_2G, C.NETWORK_TYPE_3G, C.NETWORK_TYPE_4G,
                C.NETWORK_TYPE_5G_SA, C.NETWORK_TYPE_5G_NSA -> {
                    PlayVideoLogger.i("VideoPlayerActivity","network status: Switched to mobile network")
                }
            }
        }
    }

    /**
     * Returns true only when there is an active network whose capabilities include a Wi-Fi,
     * cellular or Ethernet transport; a missing network or missing capabilities gives false.
     */
    fun hasNetwork(): Boolean {
        val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasTransport(TRANSPORT_WIFI) ||
                capabilities.hasTransport(TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(TRANSPORT_ETHERNET)
    }

    /**
     * Reads PlayerControlView's private settingsWindow field and calls dismiss on it, so the
     * settings popup closes whenever the controller shows or hides.
     */
    override fun onVisibilityChanged(visibility: Int) {
        // Dismisses the control view's private settings popup via reflection.
        PlayerControlView::class.java.getDeclaredField("settingsWindow").also { it.isAccessible = true }.let { field ->
            val popupWindow = field.get(controlView)
            PlayerUtils.invoke(PopupWindow::class.java,popupWindow!!,"dismiss",null,null)
        }
    }

    /**
     * The time-bar rules depend on orientation, so they are applied again after each configuration
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        PlayVideoLogger.i("VideoPlayerActivity",PlayerUtils.isLandscape(this).toString())
        setLayoutParamsByOrientation()
    }

    /**
     * In landscape, position, time bar and duration share one centered row with the bar between
     * the two labels; in portrait, the bar takes its own row and both labels sit below it. Each
     * branch removes the other branch's rules so that switching back and forth never leaves
     * conflicting rules.
     */
    private fun setLayoutParamsByOrientation() {
        val position = findViewById<TextView>(androidx.media3.ui.R.id.exo_position)
        val duration = findViewById<TextView>(androidx.media3.ui.R.id.exo_duration)
        val progress = findViewById<DefaultTimeBar>(androidx.media3.ui.R.id.exo_progress)
        val positionParams = position.layoutParams as RelativeLayout.LayoutParams
        val durationParams = duration.layoutParams as RelativeLayout.LayoutParams
        val progressParams = progress.layoutParams as RelativeLayout.LayoutParams
        val directionParams = screenDirectionSetView.layoutParams as RelativeLayout.LayoutParams
        if (PlayerUtils.isLandscape(this)) {
            directionParams.rightMargin = PlayerUtils.dp2px(this, 56f)
            positionParams.addRule(RelativeLayout.CENTER_VERTICAL)
            durationParams.addRule(RelativeLayout.CENTER_VERTICAL)
            positionParams.removeRule(RelativeLayout.BELOW)
            durationParams.removeRule(RelativeLayout.BELOW)
            progressParams.addRule(RelativeLayout.LEFT_OF, androidx.media3.ui.R.id.exo_duration)
            progressParams.addRule(RelativeLayout.RIGHT_OF, androidx.media3.ui.R.id.exo_position)
        } else {
            progressParams.removeRule(RelativeLayout.LEFT_OF)
            progressParams.removeRule(RelativeLayout.RIGHT_OF)
            positionParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            durationParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            positionParams.addRule(RelativeLayout.BELOW, androidx.media3.ui.R.id.exo_progress)
            durationParams.addRule(RelativeLayout.BELOW, androidx.media3.ui.R.id.exo_progress)
            directionParams.rightMargin = PlayerUtils.dp2px(this, 16f)
        }
        // The params are set back on each view so the changed rules cause a new layout pass.
        position.layoutParams = positionParams
        duration.layoutParams = durationParams
        progress.layoutParams = progressParams
        screenDirectionSetView.layoutParams = directionParams
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        playerParams.brightness = window.attributes.screenBrightness
        playerParams.volume =PlayerUtils.getPlayVolume(baseContext)
        // The position is cut to whole seconds, so 12,345 ms is saved as 12 and restored as 12,000
        // ms.
        playerParams.startTime = (exoPlayer.currentPosition / 1000).toInt()
        playerParams.startIndex = exoPlayer.currentMediaItemIndex
        // The speed is converted back through PlayerSpeed only when it differs from the stored
        // value.
        if (exoPlayer.playbackParameters.speed != playerParams.speed.value)
            playerParams.speed =
                PlayerSpeed.CREATOR.parseFromFloat(exoPlayer.playbackParameters.speed)
        outState.putParcelable("keyParams", playerParams)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so playback stops while the activity is not in the foreground.
        exoPlayer.play()
    }

    override fun onPause() {
        super.onPause()
        exoPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check is needed because onCreate can finish early, before exoPlayer has been
        // assigned.
        if (::exoPlayer.isInitialized) {
            exoPlayer.release()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The player view handles keys first, such as media and seek keys; keys it does not
        // consume go on to the activity's default handling.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    @SuppressLint("UnsafeOptInUsageError")
    private inner class PlayerErrorMessageProvider : ErrorMessageProvider<PlaybackException> {

        override fun getErrorMessage(e: PlaybackException): Pair<Int, String> {
            var errorString = getString(R.string.error_generic)
            val cause = e.cause
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                val decoderInitializationException = cause
                // A null codecInfo means no decoder was chosen, so the reason is a failed decoder
                // query, a missing secure decoder or no decoder for the MIME type; otherwise the
                // named decoder failed to instantiate.
                errorString = if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.cause
                                is MediaCodecUtil.DecoderQueryException
                    ) {
                        getString(R.string.error_querying_decoders)
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        getString(
                            R.string.error_no_secure_decoder,
                            decoderInitializationException.mimeType
                        )
                    } else {
                        getString(
                            R.string.error_no_decoder,
                            decoderInitializationException.mimeType
                        )
                    }
                } else {
                    getString(
                        R.string.error_instantiating_decoder,
                        decoderInitializationException.codecInfo!!.name
                    )
                }
            }
            // The first element is the error code, 0 for every case; the view shows the string.
            return Pair.create(0, errorString)
        }
    }

    companion object
}
