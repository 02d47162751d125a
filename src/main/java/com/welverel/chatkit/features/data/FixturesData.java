/*
 * Holds fixed pools of sample names, avatars, group titles, images and texts, and static pickers
 * that each return one random entry. All the pickers share a single Random.
 */
package com.welverel.chatkit.features.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

/**
 * Sample names, avatars, images and texts for the fixtures. Urls point at the backend replacement
 * on this machine.
 */
abstract class FixturesData {

    private static final String IMG = "http://127.0.0.1:18080/upload/";

    /**
     * One Random with no fixed seed, so picks differ from run to run; nextInt(size) gives 0 up to
     * size - 1, so a picker fails if its list is ever emptied.
     */
    static final Random rnd = new Random();

    static final ArrayList<String> avatars = new ArrayList<>(Arrays.asList(
            IMG + "chat_avatar_1.png",
            IMG + "chat_avatar_2.png",
            IMG + "chat_avatar_3.png",
            IMG + "chat_avatar_4.png"));

    static final ArrayList<String> groupChatImages = new ArrayList<>(Arrays.asList(
            IMG + "chat_group_1.png",
            IMG + "chat_group_2.png",
            IMG + "chat_group_3.png"));

    static final ArrayList<String> groupChatTitles = new ArrayList<>(Arrays.asList(
            "小王、小李",
            "小王、小李、小张",
            "小王、小李、小张、小陈"));

    static final ArrayList<String> names = new ArrayList<>(Arrays.asList(
            "小王", "小李", "小张", "小陈", "小刘", "小赵"));

    static final ArrayList<String> messages = new ArrayList<>(Arrays.asList(
            "你好",
            "今天感觉怎么样？",
            "泵的电量还够吗？",
            "记得按时查看输注记录。",
            "好的，谢谢！"));

    static final ArrayList<String> images = new ArrayList<>(Arrays.asList(
            IMG + "chat_image_1.png",
            IMG + "chat_image_2.png"));

    static String getRandomId() {
        // Uses the decimal text of the low 64 bits of a random UUID, so an id can start with a
        // minus sign.
        return Long.toString(UUID.randomUUID().getLeastSignificantBits());
    }

    static String getRandomAvatar() {
        return avatars.get(rnd.nextInt(avatars.size()));
    }

    static String getRandomName() {
        return names.get(rnd.nextInt(names.size()));
    }

    static String getRandomMessage() {
        return messages.get(rnd.nextInt(messages.size()));
    }

    static String getRandomImage() {
        return images.get(rnd.nextInt(images.size()));
    }

    static boolean getRandomBoolean() {
        return rnd.nextBoolean();
    }
}
