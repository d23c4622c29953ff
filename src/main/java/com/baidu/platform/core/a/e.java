/*
 * Handles a district search result on behalf of its parent. On the first null or not-found result
 * that carries a city name, it passes that name to d.access$4700, keeps the result and returns
 * without notifying anyone. The next successful result gets the kept city code and center copied
 * onto it. Every other path clears the parent's state and hands the result to the parent's
 * listener.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;

class e implements com.baidu.platform.base.e<DistrictResult> {
   final d parent;

   e(d parent0) {
      this.parent = parent0;
   }

   @Override
   public void a(DistrictResult districtResult) {
      if(districtResult == null || districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
         // The flag b allows one retry. Clearing it here means a second not-found result falls
         // through to the listener instead of being held again.
         if(this.parent.b) {
            this.parent.b = false;
            // A null result can reach here while b is set, which is why this line checks for null
            // again.
            String cityName = districtResult != null ? districtResult.getCityName() : null;
            if(cityName != null && !cityName.equals("")) {
               d.access$4700(this.parent, cityName);
               // kept so its city code and center can be copied onto the next result
               this.parent.c = districtResult;
               return;
            }
         }
      }

      // The kept values are copied only when the retry succeeds. For example, a not-found result
      // for city X followed by a NO_ERROR result gives the second result X's city code and center.
      // A second failure is passed on unchanged.
      if(!this.parent.b && this.parent.c != null && districtResult != null && districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
         districtResult.setCityCode(this.parent.c.getCityCode());
         districtResult.setCenterPt(this.parent.c.getCenterPt());
      }

      // Resetting both fields lets the next search start with a retry allowed and nothing kept.
      this.parent.b = true;
      this.parent.c = null;
      if(this.parent.d != null) {
         this.parent.d.onGetDistrictResult(districtResult);
      }

   }
}
