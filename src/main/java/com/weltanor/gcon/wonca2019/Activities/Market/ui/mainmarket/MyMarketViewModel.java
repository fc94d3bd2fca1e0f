/*
 * Empty ViewModel that MyMarket looks up; it holds no state.
 */
package com.weltanor.gcon.wonca2019.Activities.Market.ui.mainmarket;

import androidx.lifecycle.ViewModel;

public class MyMarketViewModel extends ViewModel {
}
