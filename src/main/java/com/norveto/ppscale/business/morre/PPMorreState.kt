/*
 * Maps integer state codes to enums for weight, pour-over stage and sub-mode, timer, flow-rate
 * kind and current coffee mode. Each enum holds its code in value, and its fromValue finds the
 * entry with that code by a linear search over values(). Any code with no entry falls back to the
 * entry whose code is 0, so an unknown code cannot be told apart from a real 0.
 */
package com.norveto.ppscale.business.morre

class PPMorreState {
    
    /**
     * 重量状态枚举
     */
    enum class PPWeightStatus(val value: Int) {
        /**
         * 实时重量
         */
        REAL_TIME(0),
        
        /**
         * 重量已稳定
         */
        STABLE(1),
        
        /**
         * 超出量程
         */
        OVERLOAD(2);
        
        companion object {
            /**
             * Example: fromValue(1) gives STABLE, while 7 or -1 give REAL_TIME.
             */
            fun fromValue(value: Int): PPWeightStatus = values().find { it.value == value } ?: REAL_TIME
        }
    }
    
    /**
     * 手冲模式状态枚举
     */
    enum class PPCoffeeStage(val value: Int) {
        /**
         * 设置冲煮模式和参数
         */
        SET_RATIO(0),
        
        /**
         * 放置水壶
         */
        PLACE_POT(1),
        
        /**
         * 放置滤网
         */
        PLACE_FILTER(2),
        
        /**
         * 加入咖啡
         */
        ADD_COFFEE(3),
        
        /**
         * 等待加水
         */
        WAIT_WATER(4),
        
        /**
         * 手冲中
         */
        POURING(5),
        
        /**
         * 冲煮完成，显示结果
         */
        FINISHED(6),
        
        /**
         * 显示参数预览
         */
        SHOW_RATIO(7);
        
        companion object {
            /**
             * Codes 0 to 7 map one to one; 8 or any other unknown code falls back to SET_RATIO.
             */
            fun fromValue(value: Int): PPCoffeeStage = values().find { it.value == value } ?: SET_RATIO
        }
    }
    
    /**
     * 手冲阶段子模式状态枚举
     */
    enum class PPCoffeeStageSubMode(val value: Int) {
        /**
         * 正常状态
         */
        IDLE(0),
        
        /**
         * Code 1; every other code resolves to IDLE through fromValue.
         */
        WAITING_FOR_PEELING(1);
        
        companion object {
            fun fromValue(value: Int): PPCoffeeStageSubMode = values().find { it.value == value } ?: IDLE
        }
    }
    
    /**
     * 计时器状态枚举
     */
    enum class PPTimerStatus(val value: Int) {
        /**
         * 空闲状态
         */
        IDLE(0),
        
        /**
         * 正在计时
         */
        START(1),
        
        /**
         * 计时暂停
         */
        PAUSED(2),
        
        /**
         * 计时超时
         */
        TIMEOUT(3);
        
        companion object {
            /**
             * Unknown codes such as 4 read as IDLE, the same as code 0.
             */
            fun fromValue(value: Int): PPTimerStatus = values().find { it.value == value } ?: IDLE
        }
    }
    
    /**
     * 流速计算标志枚举
     */
    enum class PPFlowRateFlag(val value: Int) {
        /**
         * 实时流速
         */
        REAL_TIME(0),
        
        /**
         * 平均流速
         */
        AVERAGE(1);
        
        companion object {
            /**
             * Only 1 selects AVERAGE; any other code reads as REAL_TIME.
             */
            fun fromValue(value: Int): PPFlowRateFlag = values().find { it.value == value } ?: REAL_TIME
        }
    }
    
    /**
     * 咖啡当前模式枚举
     */
    enum class PPCoffeeCurrentMode(val value: Int) {
        /**
         * 预设手冲1
         */
        POUR_OVER_1(0),
        
        /**
         * 预设手冲2
         */
        POUR_OVER_2(1),
        
        ESPRESSO(2),
        
        /**
         * 流程手冲
         */
        POUR_OVER(3),
        
        /**
         * APP手动手冲
         */
        POUR_MANUAL(4);
        
        companion object {
            /**
             * Codes outside 0 to 4 read as POUR_OVER_1.
             */
            fun fromValue(value: Int): PPCoffeeCurrentMode = values().find { it.value == value } ?: POUR_OVER_1
        }
    }
}
