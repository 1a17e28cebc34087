// Stand-in for Tensura's Element: the magic elements an attack can carry.
package io.github.manasmods.tensura.ability.magic;

public enum Element { NONE, EARTH, FIRE, WATER, WIND, SPACE, DARKNESS, LIGHT, HOLY }
