package com.oblelio.fusionsdk.listener;

/**
 * 海外版SDK的监听器，由游戏设置并保存在FsLocalSaveHelper中
 */
public interface FsOverseaListener {
}
