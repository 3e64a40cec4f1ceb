package com.quasavel.whocalledme.util;

/** AvatarLoader under the name one screen calls it by. */
public class ImageLoadUtil extends AvatarLoader {}
