// Stand-in for Pixelmon's BattleController: a battle in progress.
package com.pixelmonmod.pixelmon.battles.controller;

public class BattleController {}
