/*
 * An empty class used as the type of UpdatePluginVersionInfo.matchInfo.
 */
package com.hihonor.hm.plugin.service.bean

class PluginVersionMatchInfo
