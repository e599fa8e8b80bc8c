/*
 * Sorts a fixed int array ascending by selection sort and prints each value on its own line.
 */
package com.dallano.common;

public class TestJava {
	  public static void main(String [] args) throws Exception{  
	        int [] nums={1,3,2,6,12,67,10,};  
	        // The last slot needs no pass of its own: once the others hold their minimums, it
	        // holds the largest.
	        for(int i=0;i<nums.length-1;i++){  
	            int min_index=i;  
	            for(int j=i+1;j<nums.length;j++){  
	                if(nums[min_index]>nums[j]){  
	                    min_index=j;  
	                }  
	            }  
	            int temp=nums[i];  
	            nums[i]=nums[min_index];  
	            nums[min_index]=temp;  
	        }  
	        for(int a:nums){  
	            System.out.println(a);  
	        }  
	    }  
}
