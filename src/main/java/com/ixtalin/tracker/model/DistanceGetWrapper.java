package com.ixtalin.tracker.model;

/**
 * One row of the distance report: the vehicle, the whole km it ran and the day.
 */
public class DistanceGetWrapper {

	public String VehicleNo;
	public int Distance;
	public String Duration;

	public String getVehicleNo() {
		return VehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		VehicleNo = vehicleNo;
	}

	public int getDistance() {
		return Distance;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}
}
